/*
 * Plain holder for a share request's values, with getters for all seven fields.
 */
package cn.mivaro.wisdom.model;

/**
 * What the share call's JSON carries; thumbData is filled from src before sending.
 */
public class ShareBean {
    private String src;
    private byte[] thumbData;
    /**
     * Only src and thumbData have setters; url, title, desc, scene and openid are never assigned
     * here, so they keep null or zero unless set from outside these methods.
     */
    private String url;
    private String title;
    private String desc;
    private int scene;
    private String openid;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getScene() {
        return scene;
    }

    public String getOpenid() {
        return openid;
    }
}
