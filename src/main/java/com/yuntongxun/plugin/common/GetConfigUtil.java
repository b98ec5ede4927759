/*
 * Converts the mobile file transfer limit from the app config, a megabyte string, into bytes. It
 * returns -1 when the config or its section is null, when TextUtil.isEmpty flags the value, or
 * when Long.valueOf rejects it, in which case the message is logged.
 */
package com.yuntongxun.plugin.common;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

public class GetConfigUtil {
    public static long getFiletransfermbsizelimit() {
        long filetransfermbsizelimit = -1l;
        try {
            GetConfig getConfig = AppMgr.getAppConfig();
            if (getConfig == null || getConfig.getFiletransfersizelimit() == null) {
                return filetransfermbsizelimit;
            }
            String filetransfersizelimit = getConfig.getFiletransfersizelimit().getFiletransfermbsizelimit();
            if (!TextUtil.isEmpty(filetransfersizelimit)) {
                // Example: "5" gives 5 * 1024 * 1024 = 5242880.
                filetransfermbsizelimit = Long.valueOf(filetransfersizelimit) * 1024l * 1024l;
            }
        } catch (NumberFormatException e) {
            LogUtil.e("GetConfigUtil", e.getMessage());
        }
        return filetransfermbsizelimit;
    }

}
