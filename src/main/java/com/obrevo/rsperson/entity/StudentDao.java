package com.obrevo.rsperson.entity;

import androidx.room.Dao;

/**
 * Access object of LCDataBase (no queries are made through it).
 */
@Dao
public interface StudentDao {
}
