/*
 * Holds one house-keeper card in plain mutable fields with accessors and a toString for logging.
 * Nothing is checked or defaulted: every String starts null, time starts at 0 and read starts at
 * false until a setter runs. The card body is spread over separate fields (firstData, five
 * numbered keyword fields, remarkData) rather than a collection, so adding a line means a new
 * field, its accessors and a toString entry.
 */
package com.yuntongxun.plugin.im.housekeeper.bean;

/**
 * A house-keeper message (MsgTypeEx 38) as its list shows it: a typed card with a title, up to five keyword lines, a remark and a link (see HouseKeeperUtil.parseHouseKeeperPushMainMsg).
 */
public class HouseKeeperMsg {

    /**
     * Identifies the message the card was built from.
     */
    private String msgId;
    /**
     * Defaults to 0 when never set; no unit is fixed by this class.
     */
    private long time;
    private String type;
    /**
     * Plain flag; false until setRead(true) is called.
     */
    private boolean read;
    /**
     * Display title paired with type; the two are set independently and are not kept in sync here.
     */
    private String typeTitle;
    private String firstData;
    /**
     * Keyword lines are numbered fields; a card with fewer lines simply leaves the later fields
     * null.
     */
    private String keyWord1Data;
    private String keyWord2Data;
    private String keyWord3Data;
    private String keyWord4Data;
    private String keyWord5Data;
    private String remarkData;
    /**
     * May be null when the card has no link.
     */
    private String url;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getFirstData() {
        return firstData;
    }

    public void setFirstData(String firstData) {
        this.firstData = firstData;
    }

    public String getKeyWord1Data() {
        return keyWord1Data;
    }

    public void setKeyWord1Data(String keyWord1Data) {
        this.keyWord1Data = keyWord1Data;
    }

    public String getKeyWord2Data() {
        return keyWord2Data;
    }

    public void setKeyWord2Data(String keyWord2Data) {
        this.keyWord2Data = keyWord2Data;
    }

    public String getKeyWord3Data() {
        return keyWord3Data;
    }

    public void setKeyWord3Data(String keyWord3Data) {
        this.keyWord3Data = keyWord3Data;
    }

    public String getKeyWord4Data() {
        return keyWord4Data;
    }

    public void setKeyWord4Data(String keyWord4Data) {
        this.keyWord4Data = keyWord4Data;
    }

    public String getKeyWord5Data() {
        return keyWord5Data;
    }

    public void setKeyWord5Data(String keyWord5Data) {
        this.keyWord5Data = keyWord5Data;
    }

    public String getRemarkData() {
        return remarkData;
    }

    public void setRemarkData(String remarkData) {
        this.remarkData = remarkData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Concatenates all thirteen fields in declaration order; null fields print as the text
        // "null".
        return "HouseKeeperMsg{" + "msgId=" + msgId + ", " + "time=" + time + ", " + "type=" + type + ", " + "read=" + read + ", " + "typeTitle=" + typeTitle + ", " + "firstData=" + firstData + ", " + "keyWord1Data=" + keyWord1Data + ", " + "keyWord2Data=" + keyWord2Data + ", " + "keyWord3Data=" + keyWord3Data + ", " + "keyWord4Data=" + keyWord4Data + ", " + "keyWord5Data=" + keyWord5Data + ", " + "remarkData=" + remarkData + ", " + "url=" + url + "}";
    }

}
