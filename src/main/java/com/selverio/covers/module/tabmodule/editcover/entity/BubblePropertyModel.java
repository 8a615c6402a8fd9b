/*
 * Read-only holder for a saved shape's scale, angle and x, y position; CircleView.setBitmap turns
 * these values into its matrix.
 */
package com.selverio.covers.module.tabmodule.editcover.entity;

/**
 * 气泡/图形保存的位置属性：缩放与位置都是相对父视图宽度的比例，角度为弧度。
 */
public class BubblePropertyModel {
    private float scaling;
    private float degree;
    private float xLocation;
    private float yLocation;

    public float getScaling() {
        return scaling;
    }

    public float getDegree() {
        return degree;
    }

    public float getxLocation() {
        return xLocation;
    }

    public float getyLocation() {
        return yLocation;
    }
}
