/*
 * Page named "题库课程", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class QuestionBankCourseFragment extends PageFragment {
    public QuestionBankCourseFragment() {
        super("题库课程");
    }
}
