/*
 * Shows a list of ads in a pageable dialog. The ads go to a BannerPagerAdapter inside a
 * RootAdsViewPager. A tap reports the page position, which is mapped back to an ad before the
 * click is recorded and JumpHelper is called. A separate close button only dismisses the dialog.
 */
package dialog;

import adapter.BannerPagerAdapter;

import android.app.Dialog;
import android.content.Context;

import com.bkquestionbank_teacher.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.JumpHelper;
import com.prisavan.view.RootAdsViewPager;

import converter.BannerConverter;

import java.util.List;

public class AdDialog extends Dialog {

    public AdDialog(Context context, List<ADMData.ListBean> ads) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_ad);
        RootAdsViewPager pager = findViewById(R.id.ad_pager);
        BannerPagerAdapter adapter = new BannerPagerAdapter();
        pager.setAdapter(adapter);
        adapter.setData(ads);
        // A tap records the click (event "2"), opens the ad's target and closes the dialog.
        pager.setOnRootAdsPagerItemClickListener(position -> {
            // The modulo maps any page position back into the list; for example, position 5 with 2
            // ads gives ad 1. The list must not be empty when a tap arrives.
            ADMData.ListBean ad = ads.get(position % ads.size());
            MainActivity.recordAdEvent(ad.getId(), "2", "", getContext(), "AdDialog");
            JumpHelper.getInstance().jump(getContext(), new JumpParam(BannerConverter.toBanner(ad)));
            dismiss();
        });
        // Closing this way records no ad event.
        findViewById(R.id.ad_close).setOnClickListener(v -> dismiss());
    }
}
