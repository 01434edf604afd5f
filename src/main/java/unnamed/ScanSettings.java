/*
 * Immutable holder pairing a ScanResultSink, an EventToken and an int mode, all fixed by the
 * constructor.
 */
package unnamed;

public final class ScanSettings {

	public final ScanResultSink primary;

	public final EventToken secondary;

	public final int mode;

	public ScanSettings(ScanResultSink primary, EventToken secondary, int mode) {
		this.primary = primary;
		this.secondary = secondary;
		this.mode = mode;
	}
}
