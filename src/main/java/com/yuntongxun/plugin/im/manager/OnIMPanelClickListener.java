/*
 * Base panel click handler: subclasses must supply onIMPanelClick. The limit of -1, the false
 * contact selection and the group click no-op are defaults that subclasses can override.
 */
package com.yuntongxun.plugin.im.manager;

import android.content.Context;

public abstract class OnIMPanelClickListener  implements IPanelClickListener {


    public int onPanelSelectLimit(){
        return -1;
    }

    public boolean onPanelSelectContacts(Context context) {
        return false;
    }

    public void onGroupIMPanelClick(Context context, String msg, String... account){

    }

}
