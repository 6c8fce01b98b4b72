/* Stand-in for mobile-ffmpeg's ExecuteCallback: told the exit code of an asynchronous run. */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
