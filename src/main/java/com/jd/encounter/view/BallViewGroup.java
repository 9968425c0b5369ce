/*
 * Lays out avatar child views on a sphere that turns under touch and then coasts to a stop. When
 * the size changes or new data arrives, onMeasure spreads the children evenly over the sphere;
 * each layout pass then rotates every position, sets alpha and visibility from depth, and places
 * the child. Touch handling converts drag speed into per-pass angles, and run() repeatedly asks
 * for layout on the main thread while isDrawing holds. onLayout decays the angles once the finger
 * lifts and clears isDrawing, which ends the loop. showShadow and dismissShadow dim or restore
 * unselected avatars and notify the listener.
 */
package com.jd.encounter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;

import com.jd.R;
import com.jd.ThreadPoolManager;
import com.jd.encounter.bean.AvatarPositionBean;
import com.jd.encounter.bean.CpUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so that the view itself is the redraw loop given to the thread pool.
 */
public class BallViewGroup extends ViewGroup implements Runnable {

    private static String TAG = "[BallViewGroup]";
    /**
     * Replaced by the list passed to setData rather than copied.
     */
    private List<CpUserData.UsersBean> mList;
    /**
     * Current 3D position of each child, indexed like the children, built in onMeasure and rotated
     * in place by each onLayout.
     */
    private AvatarPositionBean[] ballBeans;
    /**
     * Sphere radius in pixels, the smaller side of the measured size.
     */
    private float radius;
    private double[] theta;
    private double[] phi;
    public static final float ratio = 1f;
    /**
     * Rotation per layout pass in radians: changeA turns around the X axis and changeB around the
     * Y axis.
     */
    private float changeA = 0;
    private float changeB = 0;
    /**
     * Keeps run() looping, and onLayout clears it once the rotation has decayed.
     */
    private boolean isDrawing;
    private float oldX;
    private float oldY;
    /**
     * While true, onLayout keeps the rotation from decaying.
     */
    private boolean isTouch;

    public VelocityTracker velocityTracker;

    /**
     * Last measured size; zero forces onMeasure to rebuild the positions.
     */
    private int oldSizeWidth;
    private int oldSizeHeight;
    private boolean shadowViewInited = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnShadowShowListener listener;

    private int maxZ = 0;
    /**
     * Set by showShadow, and makes onLayout use fixed 0.3/1 alpha in place of depth alpha.
     */
    private volatile boolean hasViewChoosed = false;

    public BallViewGroup(Context context) {
        this(context, null);
    }

    public BallViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mList = new ArrayList<>();
    }

    public void setData(List<CpUserData.UsersBean> list) {
        if (list != null && !list.isEmpty()) {
            this.mList = list;
            // New data replaces the avatars of the old.
            removeAllViews();
            // Lets the Z values set below decide which avatar is drawn on top.
            setChildrenDrawingOrderEnabled(true);
            for (int i = 0; i < mList.size(); i++) {
                addView(createChildView(getContext(), i, this));
                getChildAt(i).setZ(i * 2);
                ((AvatarLayout) getChildAt(i)).setAvatarData(mList.get(i));
            }
            // Sits above every child, e.g. 5 children get Z 0..8 and maxZ is 12.
            maxZ = (getChildCount() + 1) * 2;
            requestLayout();
        }

        // With a null or empty list, the old children stay and the arrays are resized to them,
        // with empty positions until the next measure.
        ballBeans = new AvatarPositionBean[getChildCount()];
        theta = new double[getChildCount()];
        phi = new double[getChildCount()];
        // Forgets the measured size, so the next measure places the children afresh.
        oldSizeWidth = 0;
        oldSizeHeight = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        switch (ev.getAction()) {
            // A press is never intercepted, so a child can still get a tap.
            case MotionEvent.ACTION_DOWN:
                oldX = ev.getX();
                oldY = ev.getY();
                intercept = false;
                break;
            default:
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = ev.getX();
                    float y = ev.getY();
                    // Movement over 10 px in either axis counts as a drag and takes the gesture
                    // from the children.
                    if ((Math.abs(x - oldX) > 10)
                            || (Math.abs(y - oldY) > 10)) {
                        intercept = true;
                        // Starts a loop only when none is running, so a single thread drives the
                        // redraws.
                        if (!isDrawing) {
                            isTouch = true;
                            isDrawing = true;
                            ThreadPoolManager.getNormalThreadPoolProxy().execute(this);
                        }
                        break;
                    }
                }
                // Small moves and other actions fall back to the default.
                intercept = super.onInterceptTouchEvent(ev);
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        // One tracker holds the whole gesture, so its velocity follows the drag.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                isDrawing = true;
                ThreadPoolManager.getNormalThreadPoolProxy().execute(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging clears any selection.
                dismissShadow();
                // Velocity is in pixels per 200 ms and is negated before it becomes rotation.
                velocityTracker.computeCurrentVelocity(200);
                float xS = -velocityTracker.getXVelocity();
                float yS = -velocityTracker.getYVelocity();
                // When there is no velocity, the last rotation is kept unchanged.
                if (xS == 0 && yS == 0) {
                    ret = super.onTouchEvent(event);
                    break;
                }
                this.setRotate(xS, yS);
                isTouch = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // As on release, the turn decays and the loop ends.
                isTouch = false;
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
                ret = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
                // The turn keeps coasting after release because isDrawing stays set until onLayout
                // clears it.
                ret = false;
                break;
            default:
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets children declared in XML carry margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        // Captured before the decay, so this pass turns by the current angle.
        float cutA = changeA;
        float cutB = changeB;
        // Without touch the rotation decays until it stops
        if (!isTouch) {
            // For example, 0.0698 rad drops below 0.001 after about 59 passes, roughly 0.6 s at
            // the loop's 10 ms pace.
            changeA *= 0.93;
            changeB *= 0.93;
            if (Math.abs(changeA) < 0.001 && Math.abs(changeB) < 0.001) {
                isDrawing = false;
            }
        }

        for (int i = 0; i < count; i++) {
            AvatarLayout child = (AvatarLayout) getChildAt(i);
            AvatarPositionBean b1 = ballBeans[i];
            // Positions are null until onMeasure has run for the current data.
            if (b1 == null) {
                continue;
            }
            // Rotate around the X axis by cutA, then around the Y axis by cutB
            double x1 = b1.getShowX();
            double y1 = Math.cos(cutA) * b1.getShowY() + b1.getShowZ() * (-Math.sin(cutA));
            double z1 = Math.sin(cutA) * b1.getShowY() + Math.cos(cutA) * b1.getShowZ();
            double x2 = Math.cos(cutB) * x1 + Math.sin(cutB) * z1;
            double y2 = y1;
            double z2 = (-Math.sin(cutB)) * x1 + Math.cos(cutB) * z1;

            // Stored back, so each pass rotates from the last one and the turns accumulate.
            b1.setShowX(x2);
            b1.setShowY(y2);
            b1.setShowZ(z2);

            // Equals radius / (2 * radius + z): 1 at z = -radius, 0.5 at z = 0, 1/3 at z = radius.
            // Below 0.45 (z above about 0.22 * radius) the child is hidden.
            float k = (float) ((2 * radius) / (2 * radius + z2) / 2);
            b1.setAlpha(k);
            float childWidth = b1.getBWidth();
            float childHeight = b1.getBHeight();
            if (k < 0.45) {
                child.setVisibility(GONE);
            } else {
                // While a selection is shown, the checked avatar is fully opaque and the others
                // are dimmed, whatever their depth.
                if (hasViewChoosed) {
                    if (!child.isChecked()) {
                        child.setAlpha(0.3f);
                    } else {
                        child.setAlpha(1f);
                    }
                } else {
                    child.setAlpha(k);
                }
                child.setVisibility(VISIBLE);
            }

            // radius is the smaller side, so this is half of it. For 1000x800: radius 800,
            // threshold 400, x center = showX + 400, y center = showY + 800 - 127.
            int threshold = (int) (radius - Math.min(oldSizeHeight, oldSizeWidth) / 2);

            double left = (b1.getShowX() + radius - childWidth / 2 - threshold);
            double top = (b1.getShowY() + radius - childHeight / 2 - threshold / Math.PI);
            double right = (b1.getShowX() + radius + childWidth / 2 - threshold);
            double bottom = (b1.getShowY() + radius + childHeight / 2 - threshold / Math.PI);
            // Fractional coordinates are truncated toward zero.
            child.layout((int) left, (int) top,
                    (int) right, (int) bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without children there is nothing to place.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Positions are rebuilt only when the size changes or new data came, so the turned positions
        // survive repeat measures.
        if (sizeHeight == oldSizeHeight && oldSizeWidth == sizeWidth) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        oldSizeWidth = sizeWidth;
        oldSizeHeight = sizeHeight;
        Log.i("MeasureSpec", "size ：" + sizeWidth + "/" + sizeHeight);

        radius = Math.min(sizeHeight, sizeWidth);

        // Child sizes are needed below to record each avatar's width and height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int cCount = getChildCount();

        // Spread the children evenly over the sphere surface
        for (int i = 0; i < cCount; i++) {
            // A ShadowView child gets no position, so its slot in ballBeans is left empty.
            if (getChildAt(i) instanceof ShadowView) {
                continue;
            }
            AvatarLayout child = (AvatarLayout) getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // The cosine steps evenly through -1..1. For 4 children z is -0.75, -0.25, 0.25 and
            // 0.75 times radius, and theta winds a spiral around the sphere.
            phi[i] = Math.acos(-1 + ((1 + 2 * i) / (float) cCount));
            // Growing theta with phi winds the points in a spiral, so neighbours do not stack on
            // one meridian.
            theta[i] = Math.sqrt(cCount * Math.PI) * phi[i];

            AvatarPositionBean b = new AvatarPositionBean();
            // Spherical to Cartesian conversion; with ratio 1 every point lies on the sphere's
            // surface.
            b.setShowX((float) (radius * Math.cos(theta[i]) * Math.sin(phi[i]) * ratio));
            b.setShowY((float) (radius * Math.sin(theta[i]) * Math.sin(phi[i]) * ratio));
            b.setShowZ((float) (radius * Math.cos(phi[i]) * ratio));
            b.setBWidth(cWidth);
            b.setBHeight(cHeight);
            b.setAlpha(0);
            ballBeans[i] = b;
            child.setBallBean(b);
        }

        // The group's own size follows the default rules.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i("MeasureSpec", (widthMode == MeasureSpec.EXACTLY) + "/" + (heightMode == MeasureSpec.EXACTLY) + ", " + getMeasuredWidth() + "/" + getMeasuredHeight() + ", " + hashCode());
    }

    @Override
    public void run() {
        // Each pass posts one requestLayout to the main thread, so rotation advances about once
        // per 10 ms while isDrawing holds.
        while (isDrawing) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt only logs and the loop goes on.
                e.printStackTrace();
            }
        }
    }

    public void setListener(OnShadowShowListener listener) {
        this.listener = listener;
    }

    /**
     * Raises the selection state: listener first, then unchecked avatars are dimmed to 0.2 and the
     * background switches.
     */
    public void showShadow() {
        if (listener != null) {
            listener.onShadowShow(true);
        }
        // Makes later layout passes keep the dimming instead of reapplying depth alpha.
        hasViewChoosed = true;
        for (int cindex = 0; cindex < getChildCount(); cindex++) {
            AvatarLayout child = (AvatarLayout) getChildAt(cindex);
            if (child.isChecked()) {
                continue;
            }
            child.setAlpha(0.2F);
        }
        setBackgroundResource(com.jd.android.sdk.partnerlib.R.mipmap.yociallib_encounter_main_bg_enabled);
    }

    /**
     * Ends the selection state: checked avatars zoom out, the flag clears and the normal
     * background returns.
     */
    public void dismissShadow() {
        if (listener != null) {
            listener.onShadowShow(false);

        }
        for (int cindex = 0; cindex < getChildCount(); cindex++) {
            if (getChildAt(cindex) instanceof ShadowView) {
                continue;
            }
            AvatarLayout child = (AvatarLayout) getChildAt(cindex);
            if (child.isChecked()) {
                child.zoomOut();
            }
        }
        hasViewChoosed = false;
        setBackgroundResource(com.jd.android.sdk.partnerlib.R.mipmap.yociallib_encounter_main_bg);
    }

    private synchronized void stopDraw() {
        isDrawing = false;
    }

    public int getMaxZ() {
        return maxZ;
    }

    /**
     * Inflated with the parent for layout params but not attached; setData adds it. The tag
     * records the child's index.
     */
    public AvatarLayout createChildView(Context context, int position, ViewGroup parent) {
        AvatarLayout child = (AvatarLayout) LayoutInflater.from(context).inflate(R.layout.tag_item_view, parent, false);
        child.setTag(R.id.ball_index, position);
        child.setZ(position * 2);
        return child;
    }

    /**
     * Speed maps to degrees and then to radians: a speed of 400 gives 400 / 400 * 4 = 4 degrees,
     * about 0.0698 rad per pass.
     */
    public void setRotate(float xS, float yS) {
        // The Y speed turns around the X axis and the X speed turns around the Y axis.
        changeA = -yS / 400 * ratio * 4;
        changeB = xS / 400 * ratio * 4;
        changeA = (float) (changeA * Math.PI / 180);
        changeB = (float) (changeB * Math.PI / 180);
    }

    /**
     * Clears the flag, sets a rotation from the given speeds and starts a loop that coasts to a
     * stop once onLayout sees no touch.
     */
    public void move(float xS, float yS) {
        this.stopDraw();
        if (!isDrawing) {
            this.setRotate(xS, yS);
            isDrawing = true;
            ThreadPoolManager.getNormalThreadPoolProxy().execute(this);
        }
    }
}
