/*
 * Describes a subscribe or unsubscribe request: the subscriber account, a type, an event type and
 * the accounts to subscribe to.
 */
package com.yuntongxun.plugin.im.net.model;

import java.io.Serializable;
import java.util.Arrays;

public class GetSubScribeRequest  implements Serializable {

    private String useracc;//订阅人CCPID
    private String type;//订阅号/公众号

    /**
     * Defaults to "1", so a request built without calling setEventType is a subscribe. Setting "0"
     * turns it into a cancel.
     */
    private String eventType = "1";    //事件类型(0：取消订阅1：订阅)

    /**
     * The array is stored and returned as the same reference.
     */
    private String[] publisherUserAccs;//订阅的列表号码

    public String getUseracc() {
        return useracc;
    }

    public void setUseracc(String useracc) {
        this.useracc = useracc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String[] getPublisherUserAccs() {
        return publisherUserAccs;
    }

    public void setPublisherUserAccs(String[] publisherUserAccs) {
        this.publisherUserAccs = publisherUserAccs;
    }



    /**
     * Uses Arrays.toString so the accounts print as their contents, for example [a, b], rather
     * than as an array identity.
     */
    @Override
    public String toString() {
        return "GetSubScribeRequest{" +
                "useracc='" + useracc + '\'' +
                ", type='" + type + '\'' +
                ", eventType='" + eventType + '\'' +
                ", publisherUserAccs=" + Arrays.toString(publisherUserAccs) +
                '}';
    }
}
