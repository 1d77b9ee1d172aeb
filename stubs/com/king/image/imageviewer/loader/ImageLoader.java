// Stand-in for ImageViewer 1.0.x ImageLoader: puts one image into a page's ImageView.
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, Object data);
}
