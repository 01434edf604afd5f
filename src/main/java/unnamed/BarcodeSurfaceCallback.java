/*
 * Tracks the BarcodeView's preview surface in its q field: on a change q gets the new size and g()
 * is called, and q is set to null once the surface is destroyed.
 */
package unnamed;

import android.util.Log;
import android.view.SurfaceHolder;


public final class BarcodeSurfaceCallback implements SurfaceHolder.Callback {
	public final BarcodeView barcodeView;

	public BarcodeSurfaceCallback(BarcodeView barcodeView) {
		this.barcodeView = barcodeView;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// A null holder is only logged; q keeps its old value and g() is not called.
		if (surfaceHolder == null) {
			Log.e("sa", "*** WARNING *** surfaceChanged() gave us a null surface!");
		} else {
			SurfaceSize size;
			size = new SurfaceSize(width, height);
			this.barcodeView.q = size;
			this.barcodeView.g();
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		this.barcodeView.q = null;
	}
}
