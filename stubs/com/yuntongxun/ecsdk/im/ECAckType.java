// Stand-in for the vendor's IM SDK (not served): the answer to a join request or an invitation.
package com.yuntongxun.ecsdk.im;

public enum ECAckType {
    REJECT, AGREE
}
