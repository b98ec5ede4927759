// Stand-in for the vendor's renamed greenDAO 3 (not served): the names of greenDAO's IdentityScopeType.
package org.greenrobot.greendao.identityscope;

public enum YTXIdentityScopeType {
    Session, None;

    public IdentityScopeType toGreenDao() {
        return IdentityScopeType.valueOf(name());
    }
}
