/* Stand-in for mobile-ffmpeg's StatisticsCallback: gets each progress report of a run. */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
