/*
 * Wraps either a header string or one function item as a row of a sectioned list: the two-argument
 * constructor builds header rows, the one-argument constructor builds item rows.
 */
package com.obrevo.rsperson.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 旧版功能分组列表的一项：分组标题或功能
 */
public class MySection extends SectionEntity<FunctionEntity.DataBean.AppApplicationListBean> {

    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MySection(FunctionEntity.DataBean.AppApplicationListBean bean) {
        super(bean);
    }
}
