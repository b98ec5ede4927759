/*
 * Plain data holder with public id, name and age fields and no accessors.
 */
package com.obrevo.rsperson.entity;

/**
 * 示例数据（StudentAdapter）
 */
public class Student {
    public int id;
    public String name;
    public int age;
}
