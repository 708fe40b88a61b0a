/*
 * Gson model of an ad list answer: an errcode plus a list of ads, each with an image and the jump
 * fields pageId, url and courseId. The list starts empty, so an answer with no list field still
 * gives an empty list instead of null.
 */
package com.prisavan.bean;

import java.util.ArrayList;
import java.util.List;

/** An /userInfo/getAdList answer. */
public class ADMData {
    private int errcode;
    private List<ListBean> list = new ArrayList<>();

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String img;
        private String pageId;
        private String url;
        private String courseId;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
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
}
