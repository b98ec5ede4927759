/*
 * Supplies a plug-in's entity classes and matching DAOs, paired by position, after init.
 */
package com.yuntongxun.plugin.greendao3.bean;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

public interface ISession {
    void init();
    List<Class> getEntityClass();
    List<YTXAbstractDao> getSessionDao();
}
