/*
 * Feeds a ViewPager with one image page per ad entry. setData swaps in the list and refreshes the
 * pager. With two or more ads the count is effectively unbounded, so instantiateItem folds each
 * position back into the list. Each page is an ImageView that shows a placeholder until a Volley
 * ImageRequest on the shared HttpUtil queue delivers the bitmap. destroyItem removes the same view
 * that instantiateItem returned, and isViewFromObject relies on that by comparing identity.
 */
package adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageRequest;
import com.bkquestionbank_teacher.R;
import com.prisavan.bean.ADMData;
import com.prisavan.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> list = new ArrayList<>();

    public void setData(List<ADMData.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * More than one ad gives a practically endless pager; positions map back with % size.
     */
    @Override
    public int getCount() {
        return list.size() > 1 ? Integer.MAX_VALUE : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.banner_placeholder);
        // Example: with 3 ads, position 7 shows ad 7 % 3 = 1. With no ads getCount is 0, so no
        // page is requested.
        String img = list.get(position % list.size()).getImg();
        HttpUtil.getQueue(container.getContext()).add(new ImageRequest(img, imageView::setImageBitmap, 0, 0,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
