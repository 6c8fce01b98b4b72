/* Stand-in for mobile-ffmpeg's LogMessage: one line of ffmpeg's output. */
package com.arthenica.mobileffmpeg;

public class LogMessage {
    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
