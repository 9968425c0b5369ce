/*
 * Wraps one Avatar and decides in dispatchTouchEvent which taps it takes: only events inside a
 * square around its centre, sized by the avatar's current orbit, are handled. A tap on a layout
 * that is not checked zooms out every other AvatarLayout in the BallViewGroup parent, asks the
 * parent to move and show its shadow, then zooms this one in. A tap on the checked layout opens
 * the user's page. z-order follows isChecked: zoomIn raises z to the parent's maximum, and zoomOut
 * restores twice the ball index.
 */
package com.jd.encounter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.R;
import com.jd.encounter.bean.AvatarPositionBean;
import com.jd.encounter.bean.CpUserData;
import com.jd.encounter.constant.RouterURL;
import com.jd.yocial.baselib.config.AppConfigLib;
import com.jd.yocial.baselib.router.RouterManger;
import com.jd.yocial.baselib.util.JDMaUtils;

public class AvatarLayout extends LinearLayout {
    private String TAG = "--AvatarLayout--";

    private AvatarPositionBean ballBean;
    private boolean isChecked = false;
    private CpUserData.UsersBean mAvatarBean;
    private int size;

    public AvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * 首先判断点击事件是否有效
     *
     * @param event
     * @return
     */
    private boolean isClickInScope(MotionEvent event) {
        // The square's half-side is the orbit diameter: in a 300 px wide layout with a stroke size
        // of 66, x must lie strictly between 84 and 216. Only child 0 is checked, and any other
        // child type gives false.
        boolean inScope = false;
        if ( event != null && getChildCount() > 0 && getChildAt(0) instanceof Avatar ) {
            Avatar avatar = (Avatar) getChildAt(0);
            float strokeSize = avatar.getCurrentStrokeSize();
            float x = event.getX();
            float y = event.getY();
            float centerX = getWidth() / 2;
            float centerY = getHeight() / 2;
            if (x > centerX - strokeSize && x < centerX + strokeSize) {
                if (y > centerY - strokeSize && y < centerY + strokeSize) {
                    inScope = true;
                }
            }
        }
        return inScope;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;

        // Events outside the square return false and are not passed to children.
        if (isClickInScope(ev)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down is consumed without reaching children, so the up of the same gesture is
                    // dispatched back here.
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP: {
                    //当状态为放大时点击跳转
                    if (isChecked) {

                        if (mAvatarBean != null ){
                            // Needs setAvatarData to have run; the user id fills the format of
                            // RouterURL.PERSON_PAGE.
                            RouterManger.route(String.format(RouterURL.PERSON_PAGE,mAvatarBean.getUserId()),getContext());
                            JDMaUtils.sendClickData(AppConfigLib.getAppContext(), "encounter_1564972048271|1", "encounter", "邂逅", "");
                        }

                    } else {
                        BallViewGroup viewGroup = (BallViewGroup) getParent();
                        if (!isChecked) {

                            int childCount = viewGroup.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                // Every child of the parent other than a ShadowView must be an
                                // AvatarLayout, or this cast fails.
                                if (!(viewGroup.getChildAt(i) instanceof ShadowView)) {
                                    AvatarLayout avatarLayout = (AvatarLayout) viewGroup.getChildAt(i);
                                    if (avatarLayout != this) {
                                        avatarLayout.zoomOut();
                                    }
                                }
                            }
                            // ballBean must be set through setBallBean first; siblings are zoomed
                            // out before this one zooms in, so its raised z is applied last.
                            viewGroup.move((float) ballBean.getShowX() / 2, (float) ballBean.getShowY() / 2);
                            viewGroup.showShadow();
                            zoomIn();
                        }
                    }
                    handled = true;
                    break;
                }
                default: {
                    // Other actions inside the square, such as moves, go through normal dispatch.
                    handled = super.dispatchTouchEvent(ev);
                }

            }
        }
        return handled;
    }

    public void handleClick(View view) {

    }

    public void setBallBean(AvatarPositionBean bean) {
        this.ballBean = bean;
    }

    public void setAvatarData(CpUserData.UsersBean bean) {
        this.mAvatarBean = bean;
        // Stores the bean for the tap route and hands it to the avatar with id profile_image.
        Avatar avatar = findViewById(R.id.profile_image);
        avatar.setData(bean);
    }

    public void zoomIn() {
        this.isChecked = true;
        BallViewGroup viewGroup = (BallViewGroup) getParent();
        //动态添加z值，实现调换
        setZ(viewGroup.getMaxZ());
        Avatar avatar = findViewById(R.id.profile_image);
        avatar.zoomIn();
    }

    public void zoomOut() {
        this.isChecked = false;
        // The ball_index tag must hold an Integer, or unboxing fails; index 3 gives z 6.
        int index = (Integer) getTag(R.id.ball_index);
        setZ(index * 2);
        Avatar avatar = findViewById(R.id.profile_image);
        avatar.zoomOut();
    }

}
