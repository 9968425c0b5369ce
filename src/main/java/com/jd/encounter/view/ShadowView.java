/*
 * Adds no drawing or state to View; it can be built in code or inflated from layout XML.
 */
package com.jd.encounter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shadow layer among the ball's children; BallViewGroup and AvatarLayout pass over it.
 */
public class ShadowView extends View {

    public ShadowView(Context context) {
        super(context);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
