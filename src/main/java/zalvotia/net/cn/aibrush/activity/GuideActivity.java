/*
 * Shows five guide images in a swipeable ViewPager, with a CircleIndicator showing the current
 * page. The first two pages pass the matching image value from the stored AppInfo, or null when no
 * AppInfo is stored, to DeviceDidUtil.showImage along with the bundled image for that position.
 * The remaining pages load their bundled image through Glide with both caches turned off.
 * mAppInfo, set in onCreate, is read each time a page is built.
 */
package zalvotia.net.cn.aibrush.activity;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.base.BaseActivity;
import zalvotia.net.cn.aibrush.bean.AppInfo;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.utils.DeviceDidUtil;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity {

    /**
     * The page count is the length of this array. Positions 0 and 1 also map to the first and
     * second explain images of AppInfo.
     */
    private int[] imageResArr = new int[]{R.mipmap.center_user_guide_1, R.mipmap.center_user_guide_2, R.mipmap.center_user_guide_3, R.mipmap.center_user_guide_4, R.mipmap.center_user_guide_5};
    @BindView(R.id.guide_view_pager)
    ViewPager guideViewPager;
    @BindView(R.id.guide_indicator)
    CircleIndicator guideIndicator;
    private AppInfo mAppInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_guide);
        setActivityTitle(R.string.me_guide, true);
        ButterKnife.bind(this);
        ImageAdapter adapter = new ImageAdapter();
        guideViewPager.setAdapter(adapter);
        guideIndicator.setViewPager(guideViewPager);
        // With the indicator's observer registered, the number of dots is updated if the adapter's
        // data set changes.
        adapter.registerDataSetObserver(guideIndicator.getDataSetObserver());
        mAppInfo = DBHelper.getInstance(mContext).findAppInfo();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageResArr.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough to match a view to its key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast relies on instantiateItem always returning an ImageView as the key.
            ImageView image = (ImageView) object;
            if (image == null) {
                return;
            }
            container.removeView(image);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GuideActivity.this);
            // For example, position 1 passes getExplainImageTwo and imageResArr[1] to showImage,
            // while position 3 falls to the default branch and loads imageResArr[3] through Glide.
            switch (position) {
                case 0:
                    if (mAppInfo != null) {
                        DeviceDidUtil.showImage(mContext, mAppInfo.getExplainImageOne(), imageResArr[position], imageView);
                    } else {
                        DeviceDidUtil.showImage(mContext, null, imageResArr[position], imageView);
                    }
                    break;
                case 1:
                    if (mAppInfo != null) {
                        DeviceDidUtil.showImage(mContext, mAppInfo.getExplainImageTwo(), imageResArr[position], imageView);
                    } else {
                        DeviceDidUtil.showImage(mContext, null, imageResArr[position], imageView);
                    }
                    break;
                default:
                    // With DiskCacheStrategy.NONE and skipMemoryCache, the bundled image is loaded
                    // again each time the page is recreated.
                    Glide.with(GuideActivity.this).load(imageResArr[position]).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
            }
            // The new view is added to the container before it is returned, so the pager has it in
            // place when it checks the key with isViewFromObject.
            container.addView(imageView);
            return imageView;
        }
    }

}
