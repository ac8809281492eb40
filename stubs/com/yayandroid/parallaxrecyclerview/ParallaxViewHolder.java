package com.yayandroid.parallaxrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for ParallaxRecyclerView's view holder, which no registry serves: it finds the image
 * that the subclass names.
 */
public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {
    private final ParallaxImageView backgroundImage;

    public ParallaxViewHolder(View itemView) {
        super(itemView);
        backgroundImage = itemView.findViewById(getParallaxImageId());
    }

    public abstract int getParallaxImageId();

    public ParallaxImageView getBackgroundImage() {
        return backgroundImage;
    }
}
