package com.neopixl.pixlui.components.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for PixlUI's TextView, which no registry serves: a plain TextView without the custom
 * font support.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
