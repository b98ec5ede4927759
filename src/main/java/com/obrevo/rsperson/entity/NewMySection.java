/*
 * Wraps either a header string or one app entry as a row of a sectioned list: the two-argument
 * constructor builds header rows, the one-argument constructor builds app rows.
 */
package com.obrevo.rsperson.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 工作台分组列表的一项：分组标题或应用
 */
public class NewMySection extends SectionEntity<AppEntity.ResponseBean.BodyBean.AppListBean> {

    public NewMySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public NewMySection(AppEntity.ResponseBean.BodyBean.AppListBean appListBean) {
        super(appListBean);
    }
}
