package unnamed;

import java.io.Serializable;

/** Stand-in for profileinstaller's DiagnosticsCallback as AssetFileLoader reports to it. */
public interface LoadCallback {
    /** The profile asset is stored compressed and cannot be opened as a file descriptor. */
    void onCompressedAsset();

    /** A numbered result with optional data, posted by NotifyRunnable. */
    void onResult(int code, Serializable data);
}
