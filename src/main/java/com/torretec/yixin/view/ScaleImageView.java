/*
 * Full-screen image viewer built on demand. setUrls stores the list and the start index, and
 * create builds a dialog around a ViewPager whose pages are ImageViews loaded with Glide. The
 * adapter reads the urls field on every count and page, so setUrls must come before create. Each
 * page combines pinch scaling with tap-to-close.
 */
package com.torretec.yixin.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Full-screen viewer of image URLs: swipe between them, pinch to zoom, tap to close.
 */
public class ScaleImageView {
    private final Activity activity;
    private List<String> urls;
    private int startIndex;

    public ScaleImageView(Activity activity) {
        this.activity = activity;
    }

    public void setUrls(List<String> urls, int startIndex) {
        this.urls = urls;
        this.startIndex = startIndex;
    }

    public void create() {
        // A new Dialog is made on each call, so every create shows another viewer.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes straight from the list; a null list fails here, which is
                // why setUrls must run first.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The key returned by instantiateItem is the ImageView itself, so pages are
                // matched by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(activity);
                ScaleGestureDetector detector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // The new scale is the current scale times the gesture factor, clamped to
                        // 1–4: 2.0 × 3 = 6 becomes 4, and 1.0 × 0.5 becomes 1, so an image never
                        // shrinks below its laid-out size.
                        float s = Math.max(1f, Math.min(4f, image.getScaleX() * d.getScaleFactor()));
                        image.setScaleX(s);
                        image.setScaleY(s);
                        return true;
                    }
                });
                image.setOnTouchListener((v, e) -> {
                    detector.onTouchEvent(e);
                    // Returning false passes each event to the detector without consuming it, so
                    // the click listener below still receives taps.
                    return false;
                });
                // A tap on any page closes the whole viewer.
                image.setOnClickListener(v -> dialog.dismiss());
                Glide.with(activity).load(urls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that the pager drops are removed, and a revisited page is built and loaded
                // again.
                container.removeView((View) object);
            }
        });
        // The start page is set after the adapter, so the pager already knows the page count.
        pager.setCurrentItem(startIndex);
        dialog.setContentView(pager);
        dialog.show();
    }
}
