// Stand-in for the Xiaomi push SDK (not served; a push cloud): registration reaches no cloud, so no message comes.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
}
