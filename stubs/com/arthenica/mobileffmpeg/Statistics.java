/* Stand-in for mobile-ffmpeg's Statistics: how much output (in ms) a run has written so far. */
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
