/*
 * Formats a message, adds the throwable's stack trace after a newline when there is one, and
 * writes it under the tag InApp. Every other entry point, including the default-argument forms and
 * the Companion, ends in log.
 */
package logging;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * Writes through android.util.Log. Levels: 1 error, 2 warning, 3 info, 4 debug, 5 verbose. The
 * message is only evaluated when it is written.
 */
public final class Logger {
    public static final Logger INSTANCE = new Logger();
    public static final Companion Companion = new Companion();
    /**
     * Level used when mask bit 1 is set; 4 is debug in the class's scale.
     */
    private static final int DEFAULT_LEVEL = 4;

    public final void log(int level, Throwable throwable, Function0 message) {
        // Log.ASSERT is 7, so level 1 maps to Log.ERROR (6), level 4 to Log.DEBUG (3) and level 5
        // to Log.VERBOSE (2).
        Log.println(Log.ASSERT - level, "InApp", message.invoke()
                + (throwable == null ? "" : "\n" + Log.getStackTraceString(throwable)));
    }

    public final void print(int level, Throwable throwable, Function0 message) {
        log(level, throwable, message);
    }

    public final void logThrowable(int level, Throwable throwable, Function0 message) {
        log(level, throwable, message);
    }

    /**
     * Kotlin's default-argument form: mask bit 1 defaults the level, bit 2 the throwable.
     */
    public static void log$default(Logger logger, int level, Throwable throwable, Function0 message, int mask, Object marker) {
        // e.g. mask 3 logs at level 4, which maps to Log.DEBUG, with no throwable, whatever level
        // and throwable were passed; mask 0 uses both as given.
        logger.log((mask & 1) != 0 ? DEFAULT_LEVEL : level, (mask & 2) != 0 ? null : throwable, message);
    }

    public static void logDebug(Logger logger, int level, Throwable throwable, Function0 message, int mask, Object marker) {
        log$default(logger, level, throwable, message, mask, marker);
    }

    public static final class Companion {
        public final void log(Logger logger, int level, Throwable throwable, Function0 message, int mask, Object marker) {
            log$default(logger, level, throwable, message, mask, marker);
        }
    }
}
