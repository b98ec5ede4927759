/*
 * Entity for one RXIMG_INFO row describing a sent image's stored copy. RXImgInfoDao builds it
 * through the eight-argument constructor in column order and reads it back through the getters
 * when binding.
 */
package com.yuntongxun.plugin.im.dao.bean;

/**
 * The compressed copy of an image that is sent (table RXIMG_INFO, see RXImgInfoDao). bigImgPath
 * and thumbImgPath are file names under FileAccessor.IMESSAGE_IMAGE; msgLocalId is the msgId of
 * the message that carries it.
 */
public class RXImgInfo {

    /**
     * Null until inserted; the DAO then fills in the generated row id.
     */
    private Long id;
    private String msgLocalId;
    private String bigImgPath;
    private String thumbImgPath;
    /**
     * originalImg and isGif are nullable Booleans: null is stored as SQL NULL and is distinct from
     * false, which is stored as 0.
     */
    private Boolean originalImg;
    /**
     * totalLen and createTime are primitives, so they are always written to their NOT NULL columns
     * and start at 0 on a fresh object.
     */
    private long totalLen;
    private long createTime;
    private Boolean isGif;

    public RXImgInfo() {
    }

    /**
     * The parameter order must match the column order read in RXImgInfoDao.readEntity; swapping
     * two Strings here silently swaps the stored paths.
     */
    public RXImgInfo(Long id, String msgLocalId, String bigImgPath, String thumbImgPath,
                     Boolean originalImg, long totalLen, long createTime, Boolean isGif) {
        this.id = id;
        this.msgLocalId = msgLocalId;
        this.bigImgPath = bigImgPath;
        this.thumbImgPath = thumbImgPath;
        this.originalImg = originalImg;
        this.totalLen = totalLen;
        this.createTime = createTime;
        this.isGif = isGif;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgLocalId() {
        return msgLocalId;
    }

    public void setMsgLocalId(String msgLocalId) {
        this.msgLocalId = msgLocalId;
    }

    public String getBigImgPath() {
        return bigImgPath;
    }

    public void setBigImgPath(String bigImgPath) {
        this.bigImgPath = bigImgPath;
    }

    public String getThumbImgPath() {
        return thumbImgPath;
    }

    public void setThumbImgPath(String thumbImgPath) {
        this.thumbImgPath = thumbImgPath;
    }

    public Boolean getOriginalImg() {
        return originalImg;
    }

    public void setOriginalImg(Boolean originalImg) {
        this.originalImg = originalImg;
    }

    public long getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(long totalLen) {
        this.totalLen = totalLen;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Boolean getIsGif() {
        return isGif;
    }

    public void setIsGif(Boolean isGif) {
        this.isGif = isGif;
    }
}
