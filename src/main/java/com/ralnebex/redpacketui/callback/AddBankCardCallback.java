package com.ralnebex.redpacketui.callback;

import com.ralnebex.redpacketsdk.bean.PayInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;

/**
 * A card bound from the payment chooser; payInfo then names it as the chosen payment.
 */
public interface AddBankCardCallback {
    void onBankCardAdded(RedPacketInfo redPacketInfo, PayInfo payInfo);
}
