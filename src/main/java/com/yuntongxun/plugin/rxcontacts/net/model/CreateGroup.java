/*
 * Holds the fields of a group-creation request: a company id, an optional department id, an
 * is_full flag, a user name, and an app id and token pair in AuthBean.
 */
package com.yuntongxun.plugin.rxcontacts.net.model;

public class CreateGroup {

    private Integer comp_id;
    private Integer depart_id;
    private Integer is_full;
    private String userName;
    private AuthBean auth;

    public CreateGroup(Integer comp_id, Integer depart_id, Integer is_full, String userName, AuthBean auth) {
        this.comp_id = comp_id;
        this.depart_id = depart_id;
        this.is_full = is_full;
        this.userName = userName;
        this.auth = auth;
    }

    /**
     * Leaves depart_id null; all the other fields are set as in the full constructor.
     */
    public CreateGroup(Integer comp_id, Integer is_full, String userName, AuthBean auth) {
        this.comp_id = comp_id;
        this.is_full = is_full;
        this.userName = userName;
        this.auth = auth;
    }

    public static class AuthBean {

        private String appId;
        private String appToken;

        public AuthBean(String appId, String appToken) {
            this.appId = appId;
            this.appToken = appToken;
        }
    }
}
