/*
 * Copies an ANR trace file into a report as the body of a ReportWriter with log type "anr". The
 * trace file and its start and end marker lines come from the ItemCollector given to the
 * constructor. writeBody copies the lines from the start marker onward, then closes the section
 * with an end note and a separator.
 */
package app.crash;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import app.network.CrashConfig;
import app.network.ItemCollector;
import util.FileUtils;

public final class AnrReport extends ReportWriter
{
	/**
	 * writeBody reads its file, startLine and endLine fields, casting the first to File and the
	 * others to String.
	 */
	public final ItemCollector traceSpec;

	public AnrReport(Context context, CrashConfig config, StringDecoder decoder, String reportName, long timestamp, File dstFile, ItemCollector traceSpec)
	{
		super(context, config, decoder, reportName, "anr", timestamp, dstFile, null, null);

		this.traceSpec = traceSpec;
	}

	@Override
	public final void writeBody()
	{
		try
		{
			ItemCollector traceSpec = this.traceSpec;

			try
			{
				if(this.verbose) this.write("traces starts.\n");

				BufferedReader r = null;
				boolean full = false;
				int lc = 0;
				boolean found = false;
				String line;

				try
				{
					File anrTracesFile = (File)traceSpec.file;
					full = anrTracesFile.getName().endsWith("anr.log");
					r = new BufferedReader(new FileReader(anrTracesFile));

					while((line = r.readLine()) != null)
					{
						lc ++;
						// The start marker must be among the first six lines. Once lc reaches 6
						// without a match, the loop stops and nothing is copied.
						if(((String)traceSpec.startLine).equals(line)) found = true;

						if(found)
						{
							this.write(line + "\n");
						}
						else if(lc > 5)
						{
							break;
						}

						// an "anr.log" file is copied whole, other trace files stop at the end line
						if(((String)traceSpec.endLine).equals(line) && !full) break;
					}
				}
				catch(IOException ioe)
				{
					// ignore
				}
				finally
				{
					FileUtils.closeQuietly(r);
				}

				// This is written even when reading failed or stopped early, so the trace section
				// is closed either way.
				this.write("traces end.\n");
			}
			catch(Exception e)
			{
				// ignore
			}

			this.writeSeparator();
		}
		catch(Throwable ex)
		{
			throw ex;
		}
	}
}
