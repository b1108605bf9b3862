/*
 * ViewPager page transformer that, for pages partly on screen, slides a chosen child view against
 * the swipe to give a parallax look, and shrinks every page that is not exactly centered by a
 * ratio taken from the border. The child is looked up in each page by the id passed to the
 * constructor. setBorder and setSpeed change the values used on later frames.
 */
package com.jalrilio.zipper.lock.common;

import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public class ParallaxEffectTransformer implements ViewPager.PageTransformer{

    /**
     * Pixels taken off the page width when computing the off-center scale. The default 0 keeps
     * pages at full size.
     */
    private int border = 0;
    private float speed = 0.2f;
    private int id;

    public ParallaxEffectTransformer(int id) {
        this.id = id;
    }


    @Override
    public void transformPage(View view, float position) {
        View imageView = view.findViewById(id);

        if (imageView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Only pages with position strictly between -1 and 1 are adjusted. Pages fully off
            // screen keep whatever values were set last.
            if (position > -1 && position < 1) {
                int width = imageView.getWidth();
                // The offset grows with distance from center. Example: child width 1000, position
                // 0.5 and speed 0.2 give -100 px.
                float value = -(width * position * speed);
                imageView.setTranslationX(value);
                float scale = (view.getWidth() - border) / (float) view.getWidth();

                // Only the exactly centered page is reset to scale 1. Every other visible page
                // uses the border ratio; for example, width 1000 and border 100 give 0.9.
                if (position == 0.0f) {
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
            }
        } else if (imageView != null) {

            // Same math through ViewCompat, used on API levels up to HONEYCOMB.
            if (position > -1 && position < 1) {
                int width = imageView.getWidth();
                float value = -(width * position * speed);
                ViewCompat.setTranslationX(imageView, value);
                float scale = (view.getWidth() - border) / (float) view.getWidth();

                if (position == 0.0f) {
                    ViewCompat.setScaleX(view, 1);
                    ViewCompat.setScaleY(view, 1);
                } else {
                    ViewCompat.setScaleY(view, scale);
                    ViewCompat.setScaleX(view, scale);
                }
            }
        }

    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
