/*
 * Plain serializable holder for one favorite. The constructor fills the stored columns, and every
 * other field stays null (or 0 for length) until a setter fills it. Identity rests on favoriteId
 * alone. Two objects with the same id but different content therefore collapse into one in hash
 * sets and maps, and two objects with null ids are equal.
 */
package com.yuntongxun.plugin.favorite.dao.bean;

/**
 * A favorite (table FAVORITE). type: 1 text, 2 image, 3 link, 4 voice, 5 video, 6 rich image, 7 file, 8 location;
 * domain is the JSON with the type's details (FavoriteParseHelper fills the fields after msgId from it); the
 * fromAccount* fields come from the employee row. Two favorites are equal when their favoriteId is.
 */
public class Favorite implements java.io.Serializable {

    /**
     * Fixed so a serialized Favorite can still be read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only field used by equals and hashCode.
     */
    private String favoriteId;
    private String fromAccount;
    private String domain;
    private String url;
    /**
     * Held as a String, so the numeric type codes have to be compared as text or parsed first.
     */
    private String type;
    private String time;
    private String localPath;
    private String msgId;
    private String content;
    private String urlTitle;
    private String urlDescription;
    private String urlThum;
    private String videoThum;
    /**
     * A primitive that defaults to 0 when the domain gives no length.
     */
    private int length;
    private String fileName;
    /**
     * A boxed Long that stays null when unset; unboxing it to long would then throw.
     */
    private Long fileSize;
    private String fileExt;
    private String favoriteMsgId;
    private String fromAccountName;
    private String fromAccountUrl;
    private String fromAccountSex;
    private String fromAccountMD5;

    public Favorite() {
    }

    /**
     * Sets only the eight stored columns; content through fromAccountMD5 remain unset.
     */
    public Favorite(String favoriteId, String fromAccount, String domain, String url, String type, String time, String localPath, String msgId) {
        this.favoriteId = favoriteId;
        this.fromAccount = fromAccount;
        this.domain = domain;
        this.url = url;
        this.type = type;
        this.time = time;
        this.localPath = localPath;
        this.msgId = msgId;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    /**
     * Changing the id of a favorite already held in a hash set or map makes it unfindable there.
     */
    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getUrlDescription() {
        return urlDescription;
    }

    public void setUrlDescription(String urlDescription) {
        this.urlDescription = urlDescription;
    }

    public String getUrlThum() {
        return urlThum;
    }

    public void setUrlThum(String urlThum) {
        this.urlThum = urlThum;
    }

    public String getVideoThum() {
        return videoThum;
    }

    public void setVideoThum(String videoThum) {
        this.videoThum = videoThum;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFavoriteMsgId() {
        return favoriteMsgId;
    }

    public void setFavoriteMsgId(String favoriteMsgId) {
        this.favoriteMsgId = favoriteMsgId;
    }

    public String getFromAccountName() {
        return fromAccountName;
    }

    public void setFromAccountName(String fromAccountName) {
        this.fromAccountName = fromAccountName;
    }

    public String getFromAccountUrl() {
        return fromAccountUrl;
    }

    public void setFromAccountUrl(String fromAccountUrl) {
        this.fromAccountUrl = fromAccountUrl;
    }

    public String getFromAccountSex() {
        return fromAccountSex;
    }

    public void setFromAccountSex(String fromAccountSex) {
        this.fromAccountSex = fromAccountSex;
    }

    public String getFromAccountMD5() {
        return fromAccountMD5;
    }

    public void setFromAccountMD5(String fromAccountMD5) {
        this.fromAccountMD5 = fromAccountMD5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a class check, so subclass instances with the same id also
        // compare equal.
        if (!(o instanceof Favorite)) {
            return false;
        }
        Favorite other = (Favorite) o;
        // Null-safe: a null id equals only another null id, e.g. two new Favorite() objects are
        // equal.
        return favoriteId == null ? other.favoriteId == null : favoriteId.equals(other.favoriteId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return favoriteId == null ? 0 : favoriteId.hashCode();
    }

}
