/*
 * Gson model of an exam category. SelectSubjectActivity caches it as JSON and screens pass it to
 * one another. courseList and appTabbarList stay null when the JSON omits them, and isEmptyBarList
 * treats null and empty the same way.
 */
package com.prisavan.bean;

import java.util.List;

/** The chosen exam category: its courses, home template and bottom-bar items. */
public class HomeSelectCourse {
    private String categoryId;
    /**
     * Like isShowUnit, an int that stays 0 when the JSON omits it.
     */
    private int templateId;
    private int isShowUnit;
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public String getCategoryId() {
        return categoryId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseListBean> courseList) {
        this.courseList = courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    public boolean isEmptyBarList() {
        return appTabbarList == null || appTabbarList.isEmpty();
    }

    /**
     * One course, with its id and display name. Either may be null when the JSON omits it.
     */
    public static class CourseListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
