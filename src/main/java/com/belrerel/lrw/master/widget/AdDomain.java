/*
 * Mutable bean for one carousel entry. SlideShowView_Home reads only getImg from it, handing that
 * address to the image loader for each page; the other fields are carried along for callers.
 */
package com.belrerel.lrw.master.widget;

/**
 * 轮播图条目
 */
public class AdDomain {
    private String id;
    private String date;
    private String title;
    private String topicFrom;
    private String topic;
    /**
     * Image address; one that fails to load shows the banner placeholder set in
     * SlideShowView_Home's display options.
     */
    private String img;
    private boolean ad;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicFrom() {
        return topicFrom;
    }

    public void setTopicFrom(String topicFrom) {
        this.topicFrom = topicFrom;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }
}
