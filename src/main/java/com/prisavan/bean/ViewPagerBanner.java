/*
 * Plain holder for a banner's jump fields pageId, url and courseId. Each can be set and is null
 * until it is.
 */
package com.prisavan.bean;

/** What a banner jumps to. */
public class ViewPagerBanner {
    private String pageId;
    private String url;
    private String courseId;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
