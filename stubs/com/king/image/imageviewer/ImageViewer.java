// Stand-in for ImageViewer 1.0.x: shows the given images full screen in a dialog of the given theme, one page
// each, from the selected one, paging in the given orientation, with a "2/5" indicator; a tap on an image closes it.
package com.king.image.imageviewer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.king.image.imageviewer.loader.ImageLoader;

import java.util.Collections;
import java.util.List;

public final class ImageViewer {
    private final List<?> data;
    private int selection;
    private ImageLoader imageLoader;
    private int theme;
    private int orientation;

    private ImageViewer(List<?> data) {
        this.data = data;
    }

    public static ImageViewer load(List<?> data) {
        return new ImageViewer(data);
    }

    public static ImageViewer load(String data) {
        return new ImageViewer(Collections.singletonList(data));
    }

    public ImageViewer selection(int selection) {
        this.selection = selection;
        return this;
    }

    /** The "2/5" indicator is always shown (the app always asks for it). */
    public ImageViewer indicator(boolean indicator) {
        return this;
    }

    public ImageViewer imageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewer theme(int theme) {
        this.theme = theme;
        return this;
    }

    public ImageViewer orientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * The shared element is ignored: the images open in a dialog with no transition from that
     * view, whereas the library starts its viewer screen with a shared-element transition from it.
     */
    public void start(Activity activity, View sharedElement) {
        final Dialog dialog = new Dialog(activity, theme);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager2 pager = new ViewPager2(activity);
        pager.setOrientation(orientation);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each page is a plain ImageView, so images here can't be pinch-zoomed the way the
                // library's pages can.
                ImageView image = new ImageView(activity);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setOnClickListener(v -> dialog.dismiss());
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                imageLoader.loadImage(activity, (ImageView) holder.itemView, data.get(position));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
        root.addView(pager);
        final TextView count = new TextView(activity);
        count.setTextColor(Color.WHITE);
        count.setText((selection + 1) + "/" + data.size());
        root.addView(count, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                count.setText((position + 1) + "/" + data.size());
            }
        });
        pager.setCurrentItem(selection, false);
        dialog.setContentView(root);
        dialog.show();
    }
}
