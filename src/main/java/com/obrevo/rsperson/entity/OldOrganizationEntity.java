package com.obrevo.rsperson.entity;

/**
 * 组织架构（更旧的接口）：与 OrganizationEntity 同一结构
 */
public class OldOrganizationEntity extends OrganizationEntity {
}
