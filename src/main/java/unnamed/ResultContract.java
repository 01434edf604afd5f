/*
 * Wraps one of two contracts behind an Object-typed ActivityResultContract, so permission requests
 * and QR scans are registered through the same class. Every method forwards unchanged to the
 * wrapped contract.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import com.journeyapps.barcodescanner.ScanContract;

/** Activity-result contract by tag: 0 = request several permissions, 3 = zxing QR scan. */
public final class ResultContract extends ActivityResultContract<Object, Object> {
    private final ActivityResultContract<Object, Object> contract;

    /**
     * The raw cast drops the real input and output types, so callers must pass a String array for
     * the permission contract or ScanOptions for the scan contract.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ResultContract(byte kind) {
        // Any kind other than 0 builds the scan contract, not only 3.
        contract = (ActivityResultContract) (kind == 0 ? new ActivityResultContracts.RequestMultiplePermissions() : new ScanContract());
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return contract.createIntent(context, input);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return contract.parseResult(resultCode, intent);
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        // Forwarding this lets the permission contract answer at once, without launching an
        // intent, when everything is already granted.
        return contract.getSynchronousResult(context, input);
    }
}
