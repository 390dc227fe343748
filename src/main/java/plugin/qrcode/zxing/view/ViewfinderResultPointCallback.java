/*
 * Implements ZXing's ResultPointCallback with no effect: the given view is not kept, and reported
 * points are dropped.
 */
package plugin.qrcode.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

	public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		
	}
}
