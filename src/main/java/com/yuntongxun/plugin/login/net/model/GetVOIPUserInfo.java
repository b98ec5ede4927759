package com.yuntongxun.plugin.login.net.model;

import java.util.List;

/**
 * User lookup request with two modes chosen by type: 1 searches by the single account string, and
 * 2 fetches every account listed in userAccounts. The constructor stores all three values without
 * checking that the filled field matches the type.
 */
public class GetVOIPUserInfo {
    // 获取APP用户信息
    // 分为2种类型，1、输入账号或者昵称返回多条记录(模糊查询)；2、输入数组，返回指定人的详细记录

    // [必填] 1-输入账号或者昵称返回多条记录 2-输入数组，返回指定人的详细详细
    private int type;

    // [非必填] 用户编号或昵称，用于type=1的场景
    private String account;

    // [非必填] 用户编号列表，用于type=2的场景
    private List<String> userAccounts;

    // 构造函数
    public GetVOIPUserInfo(int type, String account, List<String> userAccounts) {
        this.type = type;
        this.account = account;
        this.userAccounts = userAccounts;
    }
}
