package unnamed;

/**
 * Stand-in for the preview state of zxing-android-embedded's BarcodeView (CameraPreview's private
 * currentSurfaceSize and startPreviewIfReady). The real view installs its own surface callback, so
 * the app never uses this type.
 */
public abstract class BarcodeView {
    /** Current preview surface size, null while there is no surface. */
    public SurfaceSize q;

    /** Starts the camera preview once a surface is ready. */
    public abstract void g();
}
