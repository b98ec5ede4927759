// Stand-in for the vendor's renamed greenDAO 3 (not served): hands on to org.greenrobot.greendao.DaoLog.
package org.greenrobot.greendao;

public class YTXDaoLog {

    public static int i(String message) {
        return DaoLog.i(message);
    }
}
