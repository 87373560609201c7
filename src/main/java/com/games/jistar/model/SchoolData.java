/*
 * Holds a title, a preview image string and a video link string for one item. They are set by the
 * constructor and exposed through getters and setters.
 */
package com.games.jistar.model;

public class SchoolData {

    /**
     * All three values are strings, and nothing here checks that the link or the image value is
     * well formed.
     */
    String lblTitle, imgPreview, videoLink;

    public SchoolData(String lblTitle, String imgPreview, String videoLink) {
        this.lblTitle = lblTitle;
        this.imgPreview = imgPreview;
        this.videoLink = videoLink;
    }

    public String getLblTitle() {
        return lblTitle;
    }

    public void setLblTitle(String lblTitle) {
        this.lblTitle = lblTitle;
    }

    public String getImgPreview() {
        return imgPreview;
    }

    public void setImgPreview(String imgPreview) {
        this.imgPreview = imgPreview;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }
}
