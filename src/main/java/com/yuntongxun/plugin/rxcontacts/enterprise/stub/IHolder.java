/*
 * Base row holder that records a view type; initHolder here returns itself without reading the
 * view.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.view.View;

public class IHolder {

    protected int type;

    public IHolder(int vt) {
        this.type = vt;
    }

    public int getType() {
        return this.type;
    }

    public IHolder initHolder(View view) {
        return this;
    }
}
