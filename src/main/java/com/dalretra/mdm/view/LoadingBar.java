/*
 * Draws a loading panel: the layout takes a drawable background, and onDraw outlines it with a
 * rounded rectangle using one stroke paint shared by every instance.
 */
package com.dalretra.mdm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mdm.plugin.util.engine.ResourcesUtil;

public class LoadingBar extends LinearLayout {
    
    public static final int BACKGROUND_COLOR = 0x01ffffff;
    public static final int BOX_COLOR = 0xaa000000;
    public static final int BORDER_WIDTH = 0;
    public static final int BORDER_COLOR = 0x01ffffff;
    
    private static Paint paint;  //边框画笔
    
    public LoadingBar(Context context) {
    	super(context);
    	init();
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {

    	this.setBackgroundResource(ResourcesUtil.getDrawResIndentifier("mdm_bg_loading"));
    	
    	// The paint is static, so the first init creates it and all later instances reuse it.
    	if (paint == null) {
    		paint = new Paint();
    		paint.setColor(BORDER_COLOR);
    		paint.setStyle(Paint.Style.STROKE);
    		// A stroke width of 0 draws a hairline one pixel wide at any scale.
    		paint.setStrokeWidth(BORDER_WIDTH);
    		paint.setAntiAlias(true);
    	}
    }

    /**
     * The outline is inset one pixel on the left and top, and one pixel plus the border width on
     * the right and bottom, with corner radii of 5.
     */
    @SuppressLint("DrawAllocation")
	@Override
    public void onDraw(Canvas canvas) {
    	// 圆角矩形
        canvas.drawRoundRect(new RectF(1, 1, getWidth() - 1 - BORDER_WIDTH, getHeight() - 1 - BORDER_WIDTH), 5, 5, paint);
    }
}
