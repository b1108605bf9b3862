/*
 * Lets the user pick a built-in background by paging through them. The adapter gives one page per
 * bg_images entry. onSet stores the current page index as the background id and closes with
 * RESULT_OK.
 */
package com.jalrilio.zipper.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrilio.zipper.lock.common.ImageHelper;
import com.jalrilio.zipper.lock.common.ParallaxEffectTransformer;
import com.jalrilio.zipper.lock.common.PreferencesHelper;

/**
 * Pages through the built-in backgrounds; the set control makes the page shown the lock's
 * background and returns RESULT_OK. Back returns RESULT_CANCELED.
 */
public abstract class PWallpaperActivity extends Activity {
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        mPager = findViewById(R.id.pager_wall);
        mPager.setPageTransformer(false, new ParallaxEffectTransformer(R.id.image_wall));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ImageHelper.bg_images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is inflated unattached, added to the container by hand and returned as
                // its own key. That is why isViewFromObject compares identity and destroyItem can
                // cast the key back to a View.
                View page = getLayoutInflater().inflate(R.layout.layout_wall_page, container, false);
                ((ImageView) page.findViewById(R.id.image_wall)).setImageResource(ImageHelper.bg_images[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void onSet(View view) {
        // The page index is the bgId that ImageHelper uses to index bg_images. For example, the
        // third page stores 2, which selects bg_3.
        PreferencesHelper.getInstance(this).setBgId(mPager.getCurrentItem());
        setResult(RESULT_OK);
        finish();
    }
}
