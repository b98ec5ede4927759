// Stand-in for the vendor's renamed greenDAO 3 (not served): greenDAO's DatabaseStatement under the vendor's name.
package org.greenrobot.greendao.database;

public interface YTXDatabaseStatement extends DatabaseStatement {
}
