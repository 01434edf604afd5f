package al.maxtravel.smsgateway.ui.onboarding;

import al.maxtravel.smsgateway.R;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/** The pairing QR scanner: zxing's capture screen on layout activity_qr_scan; returns the scan to onboarding. */
public class QrScanActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_qr_scan);
        return findViewById(R.id.zxing_barcode_scanner);
    }
}
