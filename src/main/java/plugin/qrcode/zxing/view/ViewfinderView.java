/*
 * Dims everything outside a centred box over the camera preview and outlines the box in white.
 * framingRect computes that box from any width and height, so the scanner can crop frames with the
 * same proportions.
 */
package plugin.qrcode.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描取景框：遮住取景框以外的区域，并画出取景框边线
 */
public final class ViewfinderView extends View {

	/**
	 * 取景框以外的半透明遮罩颜色
	 */
	private static final int MASK_COLOR = 0x60000000;

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 取景框：居中，宽高各占3/4；画图（视图大小）与裁剪预览帧（预览大小）共用
	 */
	public static Rect framingRect(int width, int height) {
		// Integer math: for 1080x1920 the box is 810x1440 at (135, 240).
		int w = width * 3 / 4;
		int h = height * 3 / 4;
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect frame = framingRect(width, height);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four bands tile the outside without overlap: full-width bands at top and bottom, and two
		// side pieces between frame.top and frame.bottom.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(frame, paint);
	}
}
