/*
 * Callback for a tap or a "more" tap on a message at a list position.
 */
package com.yuntongxun.plugin.im.ui.chatting.fragment

import com.yuntongxun.plugin.im.dao.bean.RXMessage

interface OnItemClickListener {
    fun onItemClick(position: Int, rxMessage: RXMessage)
    fun onItemMoreClick(position: Int, rxMessage: RXMessage)
}
