/*
 * Holds an immutable size and position for a floating window, clamped to the screen when it is
 * built. The Builder collects the screen size, the requested size, the position and the moveable
 * flag. build hands the Builder to the private constructor, which keeps the width between a
 * quarter of the screen width and the full width, and the height between a fifth of the screen
 * height and the full height. It then shifts x and y so the whole window stays on screen.
 */
package com.dalretra.mdm.view;

import java.io.Serializable;

public class FloatViewLayoutParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int width;
    private final int height;

    private final int x;
    private final int y;

    //浮窗是否可以移动
    private final boolean moveable;

    private FloatViewLayoutParam(Builder builder) {
        int temp_width = builder.width;
        int temp_height = builder.height;
        int temp_x = builder.x;
        int temp_y = builder.y;
        int screenW = builder.screenW;
        int screenH = builder.screenH;
        // Example on a 1080 by 1920 screen: a requested width of 200 is below 270 and becomes 270,
        // while a height of 2000 exceeds 1920 and becomes 1920.
        if (temp_width > screenW) {
            temp_width = screenW;
        } else if (temp_width < (screenW / 4)) {
            temp_width = screenW / 4;
        }

        if (temp_height > screenH) {
            temp_height = screenH;
        } else if (temp_height < (screenH / 5)) {
            temp_height = screenH / 5;
        }

        // Position is clamped after size, so it uses the final width: with width 270, an x of 900
        // reaches 1170, past 1080, so x becomes 810.
        if (temp_x < 0) {
            temp_x = 0;
        } else if (temp_x + temp_width > screenW) {
            temp_x = screenW - temp_width;
        }

        if (temp_y < 0) {
            temp_y = 0;
        } else if (temp_y + temp_height > screenH) {
            temp_y = screenH - temp_height;
        }

        this.width = temp_width;
        this.height = temp_height;
        this.x = temp_x;
        this.y = temp_y;
        this.moveable = builder.moveable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isMoveable() {
        return moveable;
    }

    public static class Builder {

        private final int screenW;
        private final int screenH;
        private final int width;
        private final int height;

        /**
         * x and y default to 0, and moveable defaults to false, when their setters are not called.
         */
        private int x;
        private int y;
        private boolean moveable;

        public Builder(int screenW, int screenH, int width, int height) {
            this.screenW = screenW;
            this.screenH = screenH;
            this.width = width;
            this.height = height;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setMoveable(boolean moveable) {
            this.moveable = moveable;
            return this;
        }

        public FloatViewLayoutParam build() {
            return new FloatViewLayoutParam(this);
        }
    }
}
