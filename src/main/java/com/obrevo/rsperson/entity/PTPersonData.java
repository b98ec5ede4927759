package com.obrevo.rsperson.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The one table of LCDataBase.
 */
@Entity
public class PTPersonData {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
}
