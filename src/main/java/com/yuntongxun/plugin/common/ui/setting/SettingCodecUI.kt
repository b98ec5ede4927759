/*
 * Hosts the codec settings screen, whose content comes entirely from a layout resource, and offers
 * a static launcher that starts it.
 */
package com.yuntongxun.plugin.common.ui.setting

import android.content.Context
import android.content.Intent
import com.yuntongxun.plugin.common.R
import com.yuntongxun.plugin.common.ui.ECSuperActivity

class SettingCodecUI : ECSuperActivity() {
    override fun getLayoutId(): Int = R.layout.ytx_layout_setting_codec
    companion object {
        fun startThisActivity(context: Context) {
            context.startActivity(Intent(context, SettingCodecUI::class.java))
        }
    }
}
