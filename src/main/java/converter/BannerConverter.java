/*
 * Copies an ad's page id, URL and course id into a new ViewPagerBanner; AdDialog wraps it in a
 * JumpParam.
 */
package converter;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

public class BannerConverter {
    public static ViewPagerBanner toBanner(ADMData.ListBean ad) {
        ViewPagerBanner banner = new ViewPagerBanner();
        banner.setPageId(ad.getPageId());
        banner.setUrl(ad.getUrl());
        banner.setCourseId(ad.getCourseId());
        return banner;
    }
}
