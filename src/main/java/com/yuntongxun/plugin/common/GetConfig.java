/*
 * Holds the app configuration as a tree of plain Gson-mapped objects: the root keeps one nested
 * bean per configuration section, and each bean keeps that section's values as strings. Gson fills
 * the private fields directly through the @SerializedName keys, so the hyphenated JSON names
 * decide what gets read, not the Java field or accessor names. A section missing from the JSON
 * leaves its field null, and a missing key inside a section leaves that string null, so readers
 * must check both levels, as GetConfigUtil does. Nothing here parses or checks a value.
 */
package com.yuntongxun.plugin.common;

import com.google.gson.annotations.SerializedName;

/**
 * Root of the tree. Each section field may be null independently of the others. The getters hand
 * back the stored reference, so edits made through a returned section bean also change this
 * object.
 */
public class GetConfig {


    /**
     * GetConfigUtil reads the mobile value of this section and multiplies it by 1024 * 1024, so a
     * stored "20" becomes 20971520 bytes.
     */
    @SerializedName("file-transfer-size-limit")
    private FiletransfersizelimitBean filetransfersizelimit;
    /**
     * Conference section. Both member values stay strings, so any count comparison needs a parse
     * first.
     */
    @SerializedName("conf-setting")
    private ConfsettingBean confsetting;
    /**
     * Gson reads this section only under the exact key default-setting. Renaming the Java field is
     * harmless, but changing the annotation string makes existing configs leave it null.
     */
    @SerializedName("default-setting")
    private DefaultsettingBean defaultsetting;
    /**
     * Watermark section. Its angle and date values are strings, not numbers or dates.
     */
    @SerializedName("water-mark")
    private WatermarkBean watermark;
    /**
     * When this key is absent the whole bean is null, so check it before reading its ports or URL.
     */
    @SerializedName("sun-flower-rch")
    private SunflowerrchBean sunflowerrch;
    /**
     * Online preview section, null when the JSON has no online-preview key.
     */
    @SerializedName("online-preview")
    private OnlinepreviewBean onlinepreview;
    @SerializedName("privacy-setting")
    private PrivacySettingBean privacysetting;
    /**
     * Unlike the other sections, the field and its accessors carry a Bean suffix. Gson still binds
     * it only through the group-setting key.
     */
    @SerializedName("group-setting")
    private GroupSettingBean groupSettingBean;

    /**
     * Returns null when the JSON lacked file-transfer-size-limit. GetConfigUtil checks for this
     * before going deeper.
     */
    public FiletransfersizelimitBean getFiletransfersizelimit() {
        return filetransfersizelimit;
    }

    public void setFiletransfersizelimit(FiletransfersizelimitBean filetransfersizelimit) {
        this.filetransfersizelimit = filetransfersizelimit;
    }

    public ConfsettingBean getConfsetting() {
        return confsetting;
    }

    public void setConfsetting(ConfsettingBean confsetting) {
        this.confsetting = confsetting;
    }

    public DefaultsettingBean getDefaultsetting() {
        return defaultsetting;
    }

    public void setDefaultsetting(DefaultsettingBean defaultsetting) {
        this.defaultsetting = defaultsetting;
    }

    public WatermarkBean getWatermark() {
        return watermark;
    }

    public void setWatermark(WatermarkBean watermark) {
        this.watermark = watermark;
    }

    public SunflowerrchBean getSunflowerrch() {
        return sunflowerrch;
    }

    public void setSunflowerrch(SunflowerrchBean sunflowerrch) {
        this.sunflowerrch = sunflowerrch;
    }

    public OnlinepreviewBean getOnlinepreview() {
        return onlinepreview;
    }

    public void setOnlinepreview(OnlinepreviewBean onlinepreview) {
        this.onlinepreview = onlinepreview;
    }

    public PrivacySettingBean getPrivacysetting() {
        return privacysetting;
    }

    public void setPrivacysetting(PrivacySettingBean privacysetting) {
        this.privacysetting = privacysetting;
    }

    public GroupSettingBean getGroupSettingBean() {
        return groupSettingBean;
    }

    public void setGroupSettingBean(GroupSettingBean groupSettingBean) {
        this.groupSettingBean = groupSettingBean;
    }

    /**
     * Privacy section of three strings. An absent key gives null, while an empty JSON string gives
     * an empty String, so readers that care must test for both.
     */
    public static class PrivacySettingBean {

        @SerializedName("privacy-product-info")
        private String privacyproductinfo;
        @SerializedName("privacy-policy")
        private String privacypolicy;
        @SerializedName("privacy-service-coordination")
        private String privacyservicecoordination;

        public String getPrivacypolicy() {
            return privacypolicy;
        }

        public void setPrivacypolicy(String privacypolicy) {
            this.privacypolicy = privacypolicy;
        }

        public String getPrivacyservicecoordination() {
            return privacyservicecoordination;
        }

        public void setPrivacyservicecoordination(String privacyservicecoordination) {
            this.privacyservicecoordination = privacyservicecoordination;
        }

        public String getPrivacyproductinfo() {
            return privacyproductinfo;
        }

        public void setPrivacyproductinfo(String privacyproductinfo) {
            this.privacyproductinfo = privacyproductinfo;
        }
    }

    /**
     * Online preview section: a server URL and a switch, both kept exactly as sent, with no check
     * that the URL is well formed.
     */
    public static class OnlinepreviewBean {
        @SerializedName("online-preview-server-url")
        private String onlinepreviewserverurl;
        @SerializedName("online-preview-switch")
        private String onlinepreviewswitch;

        public String getOnlinepreviewswitch() {
            return onlinepreviewswitch;
        }

        public void setOnlinepreviewswitch(String onlinepreviewswitch) {
            this.onlinepreviewswitch = onlinepreviewswitch;
        }

        public String getOnlinepreviewserverurl() {
            return onlinepreviewserverurl;
        }

        public void setOnlinepreviewserverurl(String onlinepreviewserverurl) {
            this.onlinepreviewserverurl = onlinepreviewserverurl;
        }
    }

    /**
     * Section of five strings. The server and client ports are strings too, so they must be parsed
     * before use as port numbers. An absent key leaves each value null.
     */
    public static class SunflowerrchBean {

        @SerializedName("sun-flower-rch-switch")
        private String sunflowerrchswitch;
        @SerializedName("sun-flower-rch-server-url")
        private String sunflowerrchserverurl;
        @SerializedName("sun-flower-rch-server-port")
        private String sunflowerrchserverport;
        @SerializedName("sun-flower-rch-client-port")
        private String sunflowerrchclientport;
        @SerializedName("sun-flower-rch-credential")
        private String sunflowerrchcredential;

        public String getSunflowerrchclientport() {
            return sunflowerrchclientport;
        }

        public void setSunflowerrchclientport(String sunflowerrchclientport) {
            this.sunflowerrchclientport = sunflowerrchclientport;
        }

        public String getSunflowerrchserverport() {
            return sunflowerrchserverport;
        }

        public void setSunflowerrchserverport(String sunflowerrchserverport) {
            this.sunflowerrchserverport = sunflowerrchserverport;
        }

        public String getSunflowerrchserverurl() {
            return sunflowerrchserverurl;
        }

        public void setSunflowerrchserverurl(String sunflowerrchserverurl) {
            this.sunflowerrchserverurl = sunflowerrchserverurl;
        }

        public String getSunflowerrchswitch() {
            return sunflowerrchswitch;
        }

        public void setSunflowerrchswitch(String sunflowerrchswitch) {
            this.sunflowerrchswitch = sunflowerrchswitch;
        }

        public String getSunflowerrchcredential() {
            return sunflowerrchcredential;
        }

        public void setSunflowerrchcredential(String sunflowerrchcredential) {
            this.sunflowerrchcredential = sunflowerrchcredential;
        }
    }

    /**
     * Watermark section. The dip angle is a string, so any rotation needs a numeric parse first.
     * The picture, text and date values are read independently of the switch string.
     */
    public static class WatermarkBean {
        @SerializedName("water-mark-switch-date")
        private String watermarkswitchdate;
        @SerializedName("water-mark-pic")
        private String watermarkpic;
        @SerializedName("water-mark-dip-angle")
        private String watermarkdipangle;
        /**
         * A raw switch string. This class never turns it into a boolean, so callers decide which
         * values mean on.
         */
        @SerializedName("water-mark-switch")
        private String watermarkswitch;
        @SerializedName("water-mark-switch-text")
        private String watermarkswitchtext;

        public String getWatermarkpic() {
            return watermarkpic;
        }

        public void setWatermarkpic(String watermarkpic) {
            this.watermarkpic = watermarkpic;
        }

        public String getWatermarkdipangle() {
            return watermarkdipangle;
        }

        public void setWatermarkdipangle(String watermarkdipangle) {
            this.watermarkdipangle = watermarkdipangle;
        }

        public String getWatermarkswitch() {
            return watermarkswitch;
        }

        public void setWatermarkswitch(String watermarkswitch) {
            this.watermarkswitch = watermarkswitch;
        }

        public String getWatermarkswitchtext() {
            return watermarkswitchtext;
        }

        public void setWatermarkswitchtext(String watermarkswitchtext) {
            this.watermarkswitchtext = watermarkswitchtext;
        }

        public String getWatermarkswitchdate() {
            return watermarkswitchdate;
        }

        public void setWatermarkswitchdate(String watermarkswitchdate) {
            this.watermarkswitchdate = watermarkswitchdate;
        }
    }

    /**
     * Default-setting section. The length, days and duration values are strings, so any reader
     * that needs a number must parse them and choose its own fallback for a null or malformed
     * value, as GetConfigUtil does for the file size.
     */
    public static class DefaultsettingBean {
        @SerializedName("default-setting-file-center-switch")
        private String defaultsettingfilecenterswitch;
        @SerializedName("default-setting-msg-max-length")
        private String defaultsettingmsgmaxlength;
        @SerializedName("default-setting-msg-store-days")
        private String defaultsettingmsgstoredays;
        @SerializedName("default-setting-picture-configuration-item")
        private String defaultsettingpictureconfigurationitem;
        @SerializedName("default-setting-video-duration")
        private String defaultsettingvideoduration;

        public String getDefaultsettingmsgmaxlength() {
            return defaultsettingmsgmaxlength;
        }

        public void setDefaultsettingmsgmaxlength(String defaultsettingmsgmaxlength) {
            this.defaultsettingmsgmaxlength = defaultsettingmsgmaxlength;
        }

        public String getDefaultsettingmsgstoredays() {
            return defaultsettingmsgstoredays;
        }

        public void setDefaultsettingmsgstoredays(String defaultsettingmsgstoredays) {
            this.defaultsettingmsgstoredays = defaultsettingmsgstoredays;
        }

        public String getDefaultsettingfilecenterswitch() {
            return defaultsettingfilecenterswitch;
        }

        public void setDefaultsettingfilecenterswitch(String defaultsettingfilecenterswitch) {
            this.defaultsettingfilecenterswitch = defaultsettingfilecenterswitch;
        }

        public String getDefaultsettingvideoduration() {
            return defaultsettingvideoduration;
        }

        public void setDefaultsettingvideoduration(String defaultsettingvideoduration) {
            this.defaultsettingvideoduration = defaultsettingvideoduration;
        }

        public String getDefaultsettingpictureconfigurationitem() {
            return defaultsettingpictureconfigurationitem;
        }

        public void setDefaultsettingpictureconfigurationitem(String defaultsettingpictureconfigurationitem) {
            this.defaultsettingpictureconfigurationitem = defaultsettingpictureconfigurationitem;
        }
    }

    /**
     * Conference section with two separate keys, so one can be present while the other is null.
     */
    public static class ConfsettingBean {
        @SerializedName("conf-setting-max-member")
        private String confsettingmaxmember;
        @SerializedName("conf-setting-switch-max-member")
        private String confsettingswitchmaxmember;

        public String getConfsettingswitchmaxmember() {
            return confsettingswitchmaxmember;
        }

        public void setConfsettingswitchmaxmember(String confsettingswitchmaxmember) {
            this.confsettingswitchmaxmember = confsettingswitchmaxmember;
        }

        public String getConfsettingmaxmember() {
            return confsettingmaxmember;
        }

        public void setConfsettingmaxmember(String confsettingmaxmember) {
            this.confsettingmaxmember = confsettingmaxmember;
        }
    }

    /**
     * Group section of three switch strings. The accessors run in reverse field order, which does
     * not matter because Gson binds through the fields.
     */
    public static class GroupSettingBean {

        @SerializedName("group-in-out-notice-switch")
        private String groupinoutnoticeswitch;
        @SerializedName("group-link-join-switch")
        private String grouplinkjoinswitch;
        @SerializedName("group-qrcode-join-switch")
        private String groupqrcodejoinswitch;

        public String getGroupqrcodejoinswitch() {
            return groupqrcodejoinswitch;
        }

        public void setGroupqrcodejoinswitch(String groupqrcodejoinswitch) {
            this.groupqrcodejoinswitch = groupqrcodejoinswitch;
        }

        public String getGrouplinkjoinswitch() {
            return grouplinkjoinswitch;
        }

        public void setGrouplinkjoinswitch(String grouplinkjoinswitch) {
            this.grouplinkjoinswitch = grouplinkjoinswitch;
        }

        public String getGroupinoutnoticeswitch() {
            return groupinoutnoticeswitch;
        }

        public void setGroupinoutnoticeswitch(String groupinoutnoticeswitch) {
            this.groupinoutnoticeswitch = groupinoutnoticeswitch;
        }
    }

    /**
     * Both limits are megabyte strings. GetConfigUtil converts only the mobile one to bytes.
     * There, a value that Long.valueOf rejects is logged and the result stays -1.
     */
    public static class FiletransfersizelimitBean {
        @SerializedName("file-transfer-pc-size-limit")
        private String filetransferpcsizelimit;//PC端的限制大小(MB)
        @SerializedName("file-transfer-mb-size-limit")
        private String filetransfermbsizelimit;//移动端的限制大小(MB)

        public String getFiletransferpcsizelimit() {
            return filetransferpcsizelimit;
        }

        public void setFiletransferpcsizelimit(String filetransferpcsizelimit) {
            this.filetransferpcsizelimit = filetransferpcsizelimit;
        }

        /**
         * Feeds GetConfigUtil.getFiletransfermbsizelimit. A value that TextUtil.isEmpty flags
         * makes that method return -1.
         */
        public String getFiletransfermbsizelimit() {
            return filetransfermbsizelimit;
        }

        public void setFiletransfermbsizelimit(String filetransfermbsizelimit) {
            this.filetransfermbsizelimit = filetransfermbsizelimit;
        }
    }
}
