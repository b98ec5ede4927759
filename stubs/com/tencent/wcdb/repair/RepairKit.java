// Stand-in for WCDB's RepairKit (served only as an Android-native library): MasterInfo.save keeps a copy of the
// schema (sqlite_master) in a side file.
package com.tencent.wcdb.repair;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class RepairKit {

    public static class MasterInfo {

        /** Writes each schema statement of db to path, one a line. The key is not used: the copy is plain. */
        public static boolean save(SQLiteDatabase db, String path, byte[] key) {
            Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE sql IS NOT NULL", null);
            try (Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
                while (cursor.moveToNext()) {
                    out.write(cursor.getString(0).replace('\n', ' '));
                    out.write('\n');
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                cursor.close();
            }
        }
    }
}
