/*
 * Appends an exception's stack trace to the shared log file, but only when logging is enabled.
 * Each entry is prefixed with the device model, API level and a timestamp. The write holds
 * Logger.INSTANCE.lock, so appends that use the same lock don't interleave. Any failure is reduced
 * to one system log error.
 */
package com.dordetro.trackingsdk;

import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class ExceptionLogger {

	static void logException(Exception exception) {
		if (!MagnetSettings.INSTANCE.loggingEnabled) {
			return;
		}
		try {
			// Writing the message result to the logfile
			String stackTrace = Log.getStackTraceString(exception);
			Date messageDate = Calendar.getInstance().getTime();
			// The fixed locale keeps the timestamp text the same whatever the device's locale is.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
					Locale.UK);
			String dateInFormat = sdf.format(messageDate);
			String deviceAndApiLevel = DeviceUtils.getDeviceModel() + " - "
					+ Build.VERSION.SDK_INT;
			String logLine = deviceAndApiLevel + " - " + dateInFormat + " -- "
					+ stackTrace + "\n";
			synchronized (Logger.INSTANCE.lock) {
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(Logger
						.getLogFile(), true));
				bufferedWriter.append(logLine);
				bufferedWriter.newLine();
				bufferedWriter.close();
			}

		} catch (Exception e) {
			Log.e("Lodestar SDK",
					"internal log management error.");
		}
	}

}
