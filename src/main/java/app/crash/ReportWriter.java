/*
 * Base for crash report writers. The constructor removes and reopens the destination file.
 * writeReport then writes an optional header of device, runtime and application details, the
 * subclass's writeBody, byte totals and an end time, and finally closes the file. All text goes
 * through write, which counts bytes and swallows output failures, so a file that cannot be opened
 * or written yields an empty or partial report rather than an error. writeReport closes the
 * stream, so it is meant to run once per instance.
 */
package app.crash;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.ids.AppInfo2;
import app.network.CrashConfig;
import device.BuildFlags;
import util.FileUtils;

public abstract class ReportWriter
{
	public final Context context;
	public final CrashConfig config;
	public final StringDecoder decoder;

	public final String reportName;
	public final String logType;
	public final long timestamp;
	public final Map headers;
	public final Map attributes;
	public final Map extras;

	/**
	 * This is null when the file could not be opened. Every write then fails inside its try and is
	 * ignored.
	 */
	public final FileOutputStream output;
	/**
	 * Set true in the constructor. When false, writeReport skips the header and AnrReport skips
	 * its start line.
	 */
	public boolean verbose;

	public ReportWriter(Context context, CrashConfig config, StringDecoder decoder, String reportName, String logType, long timestamp, File dstFile, HashMap headers, ConcurrentHashMap extras)
	{
		this.verbose = true;

		this.context = context;
		this.config = config;
		this.decoder = decoder;

		this.reportName = reportName;
		this.logType = logType;
		this.timestamp = timestamp;

		this.headers = headers;
		this.attributes = null;
		this.extras = extras;

		// Any earlier report at this path is removed before the new one is opened.
		if(dstFile.exists()) dstFile.delete();

		FileOutputStream output = null;

		try
		{
			// can't open file, and the write call should ignore it, allow silent failed write.
			output = new FileOutputStream(dstFile);
		}
		catch(FileNotFoundException ex)
		{
			// ignore
		}

		this.output = output;
	}

	public abstract void writeBody();

	public final void appendLogcat(int lines, String buffer)
	{
		ArrayList<String> a = new ArrayList<String>();
		a.add("logcat");
		a.add("-d");

		if(FileUtils.isEmpty(buffer))
		{
			this.write("logcat main: \n");
		}
		else
		{
			this.write("logcat " + buffer + ": \n");
			a.add("-b");
			a.add(buffer);
		}

		a.add("-v");
		a.add("threadtime");

		if(lines < 0)
		{
			this.write("[DEBUG] custom java logcat lines count is 0!\n");
		}
		else
		{
			a.add("-t");
			a.add(String.valueOf(lines));

			Process proc = null;

			try
			{
				ProcessBuilder b = new ProcessBuilder();
				b.command(a);

				b.redirectErrorStream(true);  // redirect stderr -> stdout
				proc = b.start();
			}
			catch(Exception ex)
			{
				// ignore
			}

			if(proc == null)
			{
				this.write("[DEBUG] exec logcat failed!\n");
			}
			else
			{
				BufferedReader r = null;
				int rc = 0;
				int wc = 0;

				try
				{
					r = new BufferedReader(new InputStreamReader(proc.getInputStream()), 4096 << 1);

					String line;

					// All output is read even after the limit is reached, so the child's pipe is
					// drained and waitFor can return. rc counts every line read; wc counts only
					// the lines copied.
					while((line = r.readLine()) != null)
					{
						rc ++;

						if(wc < lines)
						{
							this.write(line + "\n");
							wc ++;
						}
					}

					proc.waitFor();
				}
				catch(Exception ex)
				{
					// ignore
				}
				finally
				{
					FileUtils.closeQuietly(r);
					FileUtils.closeQuietly(proc.getOutputStream());
					proc.destroy();
				}

				this.write(String.format("[DEBUG] Read %d lines, wrote %d lines.\n", rc, wc));
			}
		}

		this.writeSeparator();
	}

	/**
	 * totalBytes is the size of all text passed to write; writtenBytes counts only the writes that
	 * succeeded. Both appear in the closing totals line.
	 */
	public long totalBytes;
	public long writtenBytes;

	/**
	 * Encodes the text as UTF-8, appends it to the output and flushes after each call. The length
	 * goes into totalBytes before writing and into writtenBytes only if the write succeeds. With a
	 * null output, only totalBytes grows.
	 */
	public final void write(String text)
	{
		byte[] b = new byte[0];
		try
		{
			b = text.getBytes("UTF-8");
		}
		catch(Exception ex)
		{
			// ignore
		}

		this.totalBytes += b.length;

		FileOutputStream out = this.output;
		try
		{
			out.write(text.getBytes("UTF-8"));
			this.writtenBytes += b.length;
			out.flush();
		}
		catch(Exception ex)
		{
			// ignore
		}
	}

	public final void writeSeparator()
	{
		this.write("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
	}

	public final void writeReport()
	{
		if(this.verbose)
		{
			// The mask decides whether hardware fields (CPU ABI, hardware, model) and system
			// fields (release, SDK level, fingerprint) are each replaced by "-".
			int mask = AppInfo2.instance.sensitiveMask;

			this.write("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n");  // separator
			this.write(String.format("Basic Information: 'pid: %d/tid: %d/logver: 2/time: %s/cpu: %s/cpu hardware: %s'\n",
				android.os.Process.myPid(),
				android.os.Process.myTid(),

				this.timestamp,

				BuildFlags.hideHardware(mask) ? "-" : Build.CPU_ABI,
				BuildFlags.hideHardware(mask) ? "-" : Build.HARDWARE
			));

			String misc = "Mobile Information: 'model: " + (BuildFlags.hideHardware(mask) ? "-" : Build.MODEL) + "/version: " + (BuildFlags.hideSystem(mask) ? "-" : Build.VERSION.RELEASE) + "/sdk: " + (BuildFlags.hideSystem(mask) ? "-" : String.valueOf(Build.VERSION.SDK_INT)) + "'\n";
			this.write(misc);

			misc = "Build fingerprint: '" + (BuildFlags.hideSystem(mask) ? "-" : Build.FINGERPRINT) + "'\n";
			this.write(String.format(misc));

			CrashConfig config = this.config;

			misc = "Runtime Information: 'start: " + config.getValue("STARTUP_TIME") + "/maxheap: " + Runtime.getRuntime().maxMemory() + "'\n";
			this.write(misc);

			// Application related information
			misc = "Application Information: 'version: " + config.getValue("APP_VERSION") + "/subversion: " + config.getValue("APP_SUBVERSION") + "/buildseq: " + config.getValue("APP_BUILD") + "'\n";
			this.write(misc);

			this.write("CrashSDK Information: 'version: 1.0.0.0/nativeseq: 160509105620/javaseq: /target: beta'\n");

			this.write("Report Name: " + this.reportName + '\n');
			// A fresh random UUID is generated for every report.
			this.write("UUID: " + UUID.randomUUID().toString().toLowerCase() + '\n');
			this.write("Log Type: " + this.logType + '\n');

			this.writeSeparator();
		}

		this.writeBody();
		// The totals are read before this line is written, so its own bytes are not counted. Limit
		// and reject are written as zero.
		this.write(String.format("Full: %d bytes, write: %d bytes, limit: %d bytes, reject: %d bytes.\n", this.totalBytes, this.writtenBytes, 0L, 0L));
		this.write("log end: " + FileUtils.formatTime(System.currentTimeMillis()) + '\n');
		// Closing here ends the report; any later write call fails and is ignored.
		FileUtils.closeQuietly(this.output);
	}
}
