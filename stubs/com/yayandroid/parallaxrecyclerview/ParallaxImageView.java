package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for ParallaxRecyclerView's image, which no registry serves: it keeps the ratio and
 * starts a reused image from its resting place, without the scroll effect.
 */
public class ParallaxImageView extends ImageView {
    private float parallaxRatio = 1;

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxRatio(float parallaxRatio) {
        this.parallaxRatio = parallaxRatio;
    }

    public void reuse() {
        setTranslationY(0);
    }
}
