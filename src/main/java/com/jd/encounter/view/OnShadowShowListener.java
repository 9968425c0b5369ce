/*
 * Callback telling a listener when the dimmed selection state turns on or off.
 */
package com.jd.encounter.view;

public interface OnShadowShowListener {

    void onShadowShow(boolean show);

}
