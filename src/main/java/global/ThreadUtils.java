/*
 * Gives a Handler on the main looper. A new one is made on each call, and every one posts to the
 * main thread.
 */
package global;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    public static final ThreadUtils instance = new ThreadUtils();

    private ThreadUtils() {
    }

    public final Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
