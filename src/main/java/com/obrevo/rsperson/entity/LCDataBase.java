/*
 * Room database over the PTPersonData table at schema version 1. It is handed out as one lazily
 * built, process-wide instance whose StudentDao provides the data access calls.
 */
package com.obrevo.rsperson.entity;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {PTPersonData.class}, version = 1,exportSchema = false)
public abstract class LCDataBase extends RoomDatabase {

    public abstract StudentDao getStudentDao();

    private static final String mDatabaseName = "lcdbs";

    private static LCDataBase mInstance;

    public static synchronized LCDataBase getInstance(Context context) {

        // The method is synchronized, so two threads calling it at the same moment still build
        // only one database. The application context keeps the cached instance free of the
        // caller's context, and later calls get the same instance whatever context they pass.
        if (mInstance == null) {
            mInstance = Room.databaseBuilder(context.getApplicationContext(),
                    LCDataBase.class, mDatabaseName)
                    .build();
        }
        return mInstance;
    }
}
