/*
 * Base page that shows its name, or a title argument, with every argument listed below as
 * key=value lines. On each resume it looks up its name among AdPageUtil's page types 1 to 19. On a
 * match it asks MainActivity.loadAdList for that page's ads, passing the App's current category
 * and course, or empty text when they are unset.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.utils.AdPageUtil;
import com.bkquestionbank_teacher.BuildConfig;
import com.bkquestionbank_teacher.R;

/**
 * 一个页面：显示页面名及参数；页面名有广告位时，显示时请求该页广告
 */
public abstract class PageFragment extends Fragment {
    private final String pageName;

    protected PageFragment(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_page, container, false);
        Bundle args = getArguments();
        StringBuilder argsText = new StringBuilder();
        if (args != null) {
            for (String key : args.keySet()) {
                // Example: the arguments flag=true and title=精选 give the lines "flag=true" and
                // "title=精选", in the Bundle's key order.
                argsText.append(key).append('=').append(args.get(key)).append('\n');
            }
        }
        // Purchase pages show the bar's title; the ad page stays the page name.
        String title = args != null ? args.getString("title", pageName) : pageName;
        ((TextView) view.findViewById(R.id.page_title)).setText(title);
        ((TextView) view.findViewById(R.id.page_args)).setText(argsText);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String pageType = adPageType(pageName);
        if (pageType != null) {
            App app = App.getInstance();
            MainActivity.loadAdList("1", app.homeSelectCourse == null ? "" : app.homeSelectCourse.getCategoryId(),
                    app.currentCourse == null ? "" : app.currentCourse.getId(), BuildConfig.VERSION_NAME, pageType, getActivity());
        }
    }

    /**
     * AdPageUtil 中该页面名的 pageType（"1".."19"），无广告位时为 null
     */
    private static String adPageType(String name) {
        // Returns the first matching number, so a name listed under two page types uses the lower
        // one. A name with no match returns null, and the ad request is skipped.
        for (int i = 1; i <= 19; i++) {
            if (name.equals(AdPageUtil.getPageName(String.valueOf(i)))) {
                return String.valueOf(i);
            }
        }
        return null;
    }
}
