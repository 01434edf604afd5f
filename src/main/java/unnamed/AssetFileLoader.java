/*
 * Opens and tracks a file that can come from app assets, and reports progress through a callback
 * on a given executor. The constructor keeps the executor, callback, name and target file, and
 * picks one per-SDK byte array for keyBytes. openAssetStream opens an asset through its file
 * descriptor, and dispatch posts numbered notifications with optional data to the executor.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {

    public final Executor executor;

    public final LoadCallback callback;

    public final String fileName;

    public final File file;

    public boolean closed;

    public final byte[] keyBytes;

    public byte[] data;

    public FileEntry[] entries;

    public AssetFileLoader(AssetManager assetManager, Executor executor, LoadCallback loadCallback, String fileName, File file) {
        byte[] bytes;
        this.closed = false;

        this.executor = executor;
        this.callback = loadCallback;
        this.fileName = fileName;
        this.file = file;

        // API 31 and above share one array. 24–25, 26, 27 and 28–30 each map to their own array.
        // Anything below 24 leaves keyBytes null.
        int crypto = Build.VERSION.SDK_INT;

        if (crypto >= 31) {
            bytes = CoroutineResults.versionForS;
        } else {
            switch (crypto) {
                case 24:
                case 25:
                    bytes = CoroutineResults.versionForN;
                    break;
                case 26:
                    bytes = CoroutineResults.versionForO;
                    break;
                case 27:
                    bytes = CoroutineResults.versionForOMr1;
                    break;
                case 28:
                case 29:
                case 30:
                    bytes = CoroutineResults.versionForP;
                    break;
                default:
                    bytes = null;
            }
        }

        this.keyBytes = bytes;
    }

    /**
     * openFd works only on assets stored uncompressed. A compressed asset throws
     * FileNotFoundException, whose message mentions compression, and only that case notifies the
     * callback. Every FileNotFoundException yields null, while other IOExceptions reach the
     * caller.
     */
    public final FileInputStream openAssetStream(AssetManager manager, String name) throws IOException {
        try {
            return manager.openFd(name).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.callback.onCompressedAsset();
            }
            return null;
        }
    }

    /**
     * The notification never runs on the calling thread. NotifyRunnable carries this loader, the
     * id and the data, and the executor runs it.
     */
    public final void dispatch(int id, Serializable data) {
        NotifyRunnable runnable = new NotifyRunnable(this, id, data);
        this.executor.execute(runnable);
    }
}
