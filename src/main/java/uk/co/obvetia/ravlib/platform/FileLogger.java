/*
 * Sends each log message to the Android Log at a severity chosen by level and, while enabled is
 * true, also appends a tab-separated line to a log file. The file is opened on the first enabled
 * write, and its stream is kept in fileStream for later writes. If opening fails, enabled is set
 * to false, so later messages reach only Log.
 */
package uk.co.obvetia.ravlib.platform;

import android.os.Build;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Formatter;

import uk.co.obvetia.ravlib.log.LogSink;
import uk.co.obvetia.ravlib.log.Logger;

public final class FileLogger implements LogSink
{
	public static String tag = "Rav";
	public static boolean enabled = false;

	private FileOutputStream fileStream = null;

	private FileOutputStream openLogFile()
	{
		FileOutputStream result = fileStream;

		if(fileStream == null)
		{
			try
			{
				Time now = new Time();
				now.setToNow();

				Formatter formatter = new Formatter();
				// Time counts months from zero, so month+1 puts the calendar month in the stamp.
				String timestamp = formatter.format("%04d-%02d-%02d_%02d%02d%02d", now.year, now.month+1, now.monthDay, now.hour, now.minute, now.second).toString();
				formatter.close();

				String fileName = tag + "_" + timestamp + ".log";

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					dir.mkdir();

					File file = new File(dir, fileName);
					result = new FileOutputStream(file);
				}
				else
				{
					// On older releases the file goes to a fixed path in append mode; the newer
					// branch above truncates.
					result = new FileOutputStream("/mnt/sdcard/" + fileName, true);
				}
			}
			catch(FileNotFoundException ex)
			{
				ex.printStackTrace();
			}
			
			fileStream = result;
			if(result == null)
				enabled = false;
		}

		return result;
	}


	@Override
	public final void write(int level, String context, String message)
	{
		String fullTag = tag + "[" + context + "]";

		// levels: 1 error, 2 warning, 3 info, 4 debug, anything else verbose
		switch(level)
		{
			default:
				Log.v(fullTag, message);
				break;
				
			case 3:
				Log.i(fullTag, message);
				break;
				
			case 4:
				Log.d(fullTag, message);
				break;
					
			case 2:
				Log.w(fullTag, message);
				break;
				
			case 1:
				Log.e(fullTag, message);
				break;
		}

		if(enabled == true)
		{
			FileOutputStream fs = openLogFile();
			if(fs != null)
			{
				// Each line holds tag, level name, context and message, separated by tabs and
				// ended with CRLF.
				String line = tag + "\t" + Logger.levelName(level) + "\t" + context + "\t" + message + "\r\n";

				try
				{
					fs.write(line.getBytes());
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

}
