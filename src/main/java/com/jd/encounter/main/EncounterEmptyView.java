/*
 * Provides the empty state for the encounter page. It inflates its own layout once in the
 * constructor and passes a tap on the retry button to the caller's listener. show and hide only
 * toggle the root view's visibility. The text, image, button and status setters leave the layout
 * exactly as inflated.
 */
package com.jd.encounter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jd.R;
import com.jd.yocial.baselib.widget.view.MultiStateView;

class EncounterEmptyView implements MultiStateView.IEmptyView {

    private View rootView;

    interface BtnListener {
        void click();
    }

    /**
     * Inflated from the application context with no parent, so nothing is attached here and
     * getView hands the view to whoever places it; a null listener makes the retry button do
     * nothing.
     */
    public EncounterEmptyView(Context context, final BtnListener btnListener) {
        rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.encounter_empty_layout, null, false);
        rootView.findViewById(R.id.encounter_bt_empty_retry)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != btnListener) {
                            btnListener.click();
                        }
                    }
                });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setEmptyImage(int image) {

    }

    @Override
    public void setEmptyDes(String disDes) {

    }

    @Override
    public void showClickButton(String btnText) {

    }

    @Override
    public void showStatus(String text) {

    }

    @Override
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}
