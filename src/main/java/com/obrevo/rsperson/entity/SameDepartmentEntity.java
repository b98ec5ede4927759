package com.obrevo.rsperson.entity;

/**
 * 同部门人员（旧接口）：与 SearchEntity 同一结构
 */
public class SameDepartmentEntity extends SearchEntity {
}
