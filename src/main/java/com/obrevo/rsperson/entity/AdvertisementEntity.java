/*
 * Holds a launch-page advert reply: a status code, a message and one data object with the advert's
 * id, image and url, all as strings.
 */
package com.obrevo.rsperson.entity;

/**
 * 启动页广告：{code,msg,data:{id,image,url}}
 */
public class AdvertisementEntity {
    /**
     * Left unset, it stays 0.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Null until set; its fields are plain strings with no check on their form.
     */
    public static class DataBean {
        private String id;
        private String image;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
