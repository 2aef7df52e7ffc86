package app.ipc;

import android.os.Handler;
import android.os.Looper;

/**
 * A {@link Handler} bound to a given {@link Looper}, optionally with a message callback.
 */
public class LooperHandler extends Handler {

    public LooperHandler(Looper looper) {
        super(looper);
    }

    /**
     * Handler runs the callback before handleMessage, and the callback can consume the message.
     */
    public LooperHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
