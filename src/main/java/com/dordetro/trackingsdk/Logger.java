/*
 * Appends timestamped lines to tracking.log, prefixing each with the device model and API level. A
 * single enum instance holds the file and a lock that serializes writes.
 */
package com.dordetro.trackingsdk;

import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

enum Logger {
    INSTANCE;

    static File getLogFile() {
        return INSTANCE.logFile;
    }

    // On Android java.io.tmpdir is the app's cache directory.
    private File logFile = new File(System.getProperty("java.io.tmpdir"), "tracking.log");
    Object lock = new Object();

    /**
     * Passes any I/O failure to the caller; DeviceUtils.getAppVersionCode catches it and logs to
     * logcat instead.
     */
    static void log(String message) throws Exception {
        Date currentTime = Calendar.getInstance().getTime();
        String timeStamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK).format(currentTime);

        String logLine = DeviceUtils.getDeviceModel() + " - " + Build.VERSION.SDK_INT + " - " + timeStamp + " -- " + message + "\n";
        // The shared lock stops concurrent callers from interleaving lines. The file is opened in
        // append mode and closed on every call, and newLine adds a blank line after the message's
        // own newline.
        synchronized (INSTANCE.lock) {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(INSTANCE.logFile, true));
            bufferedWriter.append(logLine);
            bufferedWriter.newLine();
            bufferedWriter.close();
        }
    }

}
