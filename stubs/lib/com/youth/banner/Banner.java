// Stand-in for youth banner's Banner (library not served): shows one image at a time, moving to the next every delay while auto play is on; style, animation and indicator are ignored.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int delayTime = 2000, index;
    private boolean autoPlay = true;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % images.size();
            show();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Style, animation and indicator gravity are ignored: the stub shows one ImageView with no
     * indicator, title or swipe, unlike the library's paging view with indicator dots.
     */
    public void setBannerStyle(int style) {
    }

    public void setBannerAnimation(Transformer transformer) {
    }

    public void setIndicatorGravity(int gravity) {
    }

    public void start() {
        index = 0;
        if (imageLoader != null && !images.isEmpty()) show();
    }

    private void show() {
        imageLoader.displayImage(getContext(), images.get(index), imageView);
        removeCallbacks(next);
        if (autoPlay && images.size() > 1) postDelayed(next, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
