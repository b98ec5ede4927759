/*
 * Holds the intent extra keys, the single and multi select mode codes, and the entry type codes
 * for a contact selection screen; it declares no behavior of its own.
 */
package com.yuntongxun.plugin.rxcontacts.selectcontacts;

public class SelectContactBaseActivity {

    public static final String EXTRA_SELECT_MODE = "extra_select_mode";
    public static final String EXTRA_SELECT_TYPE = "extra_select_type";
    public static final String EXTRA_IS_IN_SELECT = "extra_is_in_select";
    public static final String EXTRA_REST = "extra_rest";

    public static final int SELECT_MODE_SINGLE = 1;
    public static final int SELECT_MODE_MULTI = 2;

    public final static int TYPE_ENTER_DEFAULT = 0;

    public final static int TYPE_ENTER_MOBILE_CONTACT = 1;

    public final static int TYPE_ENTER_ENTERPRISE_CONTACT = 2;

    public final static int TYPE_ENTER_GROUP = 3;

    public final static int TYPE_ENTER_SERACH = 4;

    public final static int TYPE_ENTER_OFFICIAL_ACCOUNT = 5;

    /**
     * Has the same value 5 as TYPE_ENTER_OFFICIAL_ACCOUNT, so a reader of the value cannot tell
     * the two apart.
     */
    public final static int TYPE_SHARE_URL_SELECT = 5;

    public final static int TYPE_SPECIAL_FOCUS_SELECT = 6;
}
