package com.jd.yocial.baselib.widget.view;

/**
 * Stand-in for the host's base library: the error page's reload callback.
 */
public class ErrorView {

    public interface IReloadListener {
        void reload();
    }
}
