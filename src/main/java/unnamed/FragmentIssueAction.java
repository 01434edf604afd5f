/*
 * Chooses its work from the kind fixed at construction; kind 0 builds one permission request from
 * the registry, and every other kind takes the signal-bus branch.
 */
package unnamed;

import al.maxtravel.smsgateway.service.SmsGatewayService;
import kotlin.Unit;

/** Issue card actions needing the status tab: 0 asks for the SMS permissions, 1 forwards pending inbound SMS now. */
public final class FragmentIssueAction implements Runnable {
    public final StatusFragment fragment;
    public final byte kind;

    public FragmentIssueAction(StatusFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // Each required item may name several permissions; they are flattened into one array
            // so a single request covers them all.
            java.util.List<String> permissions = new java.util.ArrayList<>();
            for (PermissionItem item : PermissionRegistry.requiredPermissions()) {
                permissions.addAll(item.permissions());
            }
            fragment.requestPermissions(permissions.toArray(new String[0]), 1);
        } else {
            SmsGatewayService.Companion.getSignalBus().post(Unit.INSTANCE);
        }
    }
}
