/*
 * Stand-in for mobile-ffmpeg's FFmpeg class (the library is not served by any registry).
 * It does the real work by handing the same arguments to the machine's ffmpeg program,
 * whose path is the system property "mobileffmpeg.program" (default "ffmpeg").
 */
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong(3000);
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** Runs ffmpeg with these arguments and returns its exit code. */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("mobileffmpeg.program", "ffmpeg"));
        for (String argument : arguments) {
            command.add(argument);
        }
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                // progress lines end in a carriage return, the others in a new line
                if (c == '\n' || c == '\r') {
                    if (line.length() > 0) {
                        Config.log(line.toString());
                        Matcher time = TIME.matcher(line);
                        if (time.find()) {
                            Config.statistics(new Statistics((int) (1000 * (Integer.parseInt(time.group(1)) * 3600
                                    + Integer.parseInt(time.group(2)) * 60 + Double.parseDouble(time.group(3))))));
                        }
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            Config.log(e.toString());
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Config.RETURN_CODE_CANCEL;
        }
    }

    /** Runs ffmpeg on a background thread and reports its exit code to the callback there. */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.apply(executionId, execute(arguments));
            }
        }).start();
        return executionId;
    }
}
