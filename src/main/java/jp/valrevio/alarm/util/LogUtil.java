package jp.valrevio.alarm.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import jp.valrevio.alarm.BuildConfig;

/**
 * Logging set-up run once at start-up.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * Libraries such as Guice log through java.util.logging; a release build keeps only warnings.
     */
    public static void setup() {
        if (!BuildConfig.DEBUG) {
            // Setting the root logger caps every logger without its own level, library loggers
            // included.
            Logger.getLogger("").setLevel(Level.WARNING);
        }
    }
}
