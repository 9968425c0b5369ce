/*
 * Plain mutable holder with no logic: three double coordinates and float width, height and alpha,
 * each set by its own setter.
 */
package com.jd.encounter.bean;

/**
 * Where one avatar stands on the ball: its point on the sphere, its measured size and its depth
 * alpha.
 */
public class AvatarPositionBean {

    /**
     * Coordinates are stored exactly as given; nothing here bounds or normalises them, so any
     * range rule belongs to whoever fills this bean.
     */
    private double showX;
    private double showY;
    private double showZ;
    private float bWidth;
    private float bHeight;
    private float alpha;

    public double getShowX() {
        return showX;
    }

    public void setShowX(double showX) {
        this.showX = showX;
    }

    public double getShowY() {
        return showY;
    }

    public void setShowY(double showY) {
        this.showY = showY;
    }

    public double getShowZ() {
        return showZ;
    }

    public void setShowZ(double showZ) {
        this.showZ = showZ;
    }

    public float getBWidth() {
        return bWidth;
    }

    public void setBWidth(float bWidth) {
        this.bWidth = bWidth;
    }

    public float getBHeight() {
        return bHeight;
    }

    public void setBHeight(float bHeight) {
        this.bHeight = bHeight;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
