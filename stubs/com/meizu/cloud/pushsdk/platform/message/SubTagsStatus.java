// Stand-in for the Meizu push SDK (not served; a push cloud): registration reaches no cloud, so no callback comes.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
