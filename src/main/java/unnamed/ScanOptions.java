package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** zxing's scan options with the fields the scan button fills in; they are applied when the scan intent is built. */
public final class ScanOptions extends com.journeyapps.barcodescanner.ScanOptions {
    public List<String> formats;
    public final HashMap<String, Object> extras = new HashMap<>();
    public Class<?> captureActivity;

    @Override
    public Intent createScanIntent(Context context) {
        setDesiredBarcodeFormats(formats);
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            addExtra(extra.getKey(), extra.getValue());
        }
        setCaptureActivity(captureActivity);
        return super.createScanIntent(context);
    }
}
