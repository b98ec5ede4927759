/*
 * Empty class with no fields, constructors or methods, so its instances carry no data.
 */
package com.obrevo.rsperson.entity;

public class AddUserFunctionEntity {
}
