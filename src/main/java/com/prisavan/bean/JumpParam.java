package com.prisavan.bean;

/** A jump target for JumpHelper; also stored as JSON by LaunchHelper. */
public class JumpParam {
    private String pageId;
    private String url;
    private String courseId;

    /**
     * Copies the three fields at construction, so later changes to the banner do not reach it.
     */
    public JumpParam(ViewPagerBanner banner) {
        pageId = banner.getPageId();
        url = banner.getUrl();
        courseId = banner.getCourseId();
    }

    public String getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }

    public String getCourseId() {
        return courseId;
    }
}
