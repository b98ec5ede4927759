// Stand-in for the vendor's renamed greenDAO 3 (not served): greenDAO's Database under the vendor's name.
package org.greenrobot.greendao.database;

public interface YTXDatabase extends Database {
}
