/*
 * Stand-in for mobile-ffmpeg's Config: the return codes and the log and statistics callbacks
 * that the FFmpeg stand-in feeds from the ffmpeg program's output.
 */
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Nothing to clear: no statistics are kept here, each report goes straight to the callback. */
    public static void resetStatistics() {
    }

    static void log(String text) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(text));
        }
    }

    static void statistics(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
