// Stand-in helper shared by the SDK stand-ins: delivers their callbacks later on the main looper, as the SDKs do.
package stub;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    private MainThread() {}

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
