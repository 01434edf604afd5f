package unnamed;

import com.journeyapps.barcodescanner.Size;

/** zxing-android-embedded's preview Size under the name BarcodeSurfaceCallback uses. */
public final class SurfaceSize extends Size {
    public SurfaceSize(int width, int height) {
        super(width, height);
    }
}
