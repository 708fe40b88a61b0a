/*
 * A page that only hands its title, 题库, to the PageFragment constructor.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class QuestionBankFragment extends PageFragment {
    public QuestionBankFragment() {
        super("题库");
    }
}
