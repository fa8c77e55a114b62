package com.dordetro.trackingsdk;

import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A enum class for managing log concurrency.
 */
enum Logger {
    /**
     * Single instance whose lock serializes appends to the one log file.
     */
    INSTANCE;

    private File logFile;
    Object lock = new Object();

    static File getLogFile() {
        return INSTANCE.logFile;
    }

    /**
     * Writes a message to the log file.
     *
     * @param message The message to write in log file.
     * @throws Exception Any exception while managing file.
     */
    static void log(final String message) throws Exception {
        Date currentTime = Calendar.getInstance().getTime();
        // A new formatter per call avoids sharing SimpleDateFormat across threads. The UK locale
        // keeps the output format independent of the device locale.
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
        String timeString = sdf.format(currentTime);
        String model = DeviceUtils.getDeviceModel();
        int sdkLevel = Build.VERSION.SDK_INT;
        String toBeWritten = model + " - " + sdkLevel + " - " + timeString + " -- " + message + "\n";
        synchronized (INSTANCE.lock) {
            // Opened in append mode and closed after each message. The text already ends in "\n",
            // and newLine adds another line break.
            BufferedWriter writer = new BufferedWriter(new FileWriter(INSTANCE.logFile, true));
            writer.append(toBeWritten);
            writer.newLine();
            writer.close();
        }
    }


}
