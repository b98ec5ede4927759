/*
 * Request body carrying only the codeKey, the same key that ClientAuth sends together with
 * imgCode.
 */
package com.yuntongxun.plugin.login.net.model;

public class GetImgCode {

    // [必填]密钥
    private String codeKey;

    public GetImgCode(String codeKey) {
        this.codeKey = codeKey;
    }
}
