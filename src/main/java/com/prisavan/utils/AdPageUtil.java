package com.prisavan.utils;

public class AdPageUtil {
    // The pages of MainActivity.tabEnabled in put order; pageType "1" is the first.
    private static final String[] PAGE_NAMES = {"首页", "考点练习", "历年真题", "模拟测试", "每日一练", "考前押题",
            "高频题库", "章节课", "精选", "我的", "推广中心", "题库", "热卖", "学习", "发现", "0元课", "干货", "上课", "练习"};

    /** The page name for pageType "1".."19"; "" for anything else. */
    public static String getPageName(String pageType) {
        // The match is on the exact decimal text of i + 1, so "01" or " 1" gives "" rather than
        // 首页.
        for (int i = 0; i < PAGE_NAMES.length; i++) {
            if (String.valueOf(i + 1).equals(pageType)) {
                return PAGE_NAMES[i];
            }
        }
        return "";
    }
}
