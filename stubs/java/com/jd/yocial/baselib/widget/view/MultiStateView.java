package com.jd.yocial.baselib.widget.view;

import android.view.View;

/**
 * Stand-in for the host's base library: the error and empty pages that a page shows in place of
 * its content.
 */
public class MultiStateView {

    public interface IErrorView {
        View getView();

        void show();

        void hide();
    }

    public interface IEmptyView {
        View getView();

        void setEmptyImage(int image);

        void setEmptyDes(String disDes);

        void showClickButton(String btnText);

        void showStatus(String text);

        void show();

        void hide();
    }
}
