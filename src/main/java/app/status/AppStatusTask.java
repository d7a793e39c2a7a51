/*
 * Performs one of three actions on a CaptureHost, chosen by action. Action 0 loads saved
 * timestamps from a private file into the host, then queues action 1. Action 1 reports the current
 * time and, if the report fails, appends that time to the stored list. Any other action retries
 * the stored list and clears it on success. Action 1 and the retry hold the host's lock while
 * changing timestamps and call persist after each change.
 */
package app.status;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class AppStatusTask implements Runnable {

  public final CaptureHost target;
  public final int action;

  public AppStatusTask(final CaptureHost target, final int action) {
      this.action = action;
    this.target = target;
    }

  @Override
  public void run() {
    switch (action) {
      case 0:
        {
          // Load the saved timestamps, then record the current one.
          ObjectInputStream end = null;
          ArrayList<Long> filtered = null;
          FileInputStream file = null;
          try {

            // The file is read only when its available size is nonzero and at most 40 960 bytes.
            // Any error, including a missing file, is swallowed and leaves filtered null, which
            // then replaces the host's timestamps.
            file = this.target.context.openFileInput("aliha-appstatus1010.adt");

            final int blockSizeLimit = 4096;
            final int size = file.available();

            if (size != 0 && size <= blockSizeLimit * 10) {
              end = new ObjectInputStream(file);

              final Long[] raw = (Long[]) end.readObject();

              if (raw != null && raw.length > 0) {

                  filtered = new ArrayList<>();
                  filtered.addAll(Arrays.asList(raw));

              }
            }
          } catch (Throwable err) {
            final String message = err.getMessage();
          } finally {
            // Closing the ObjectInputStream also closes the underlying file, so the file is closed
            // directly only when the object stream was never created.
            if (end != null) {
              try {
                end.close();
              } catch (Exception e2) {
                final String message = e2.getMessage();
              }
            } else if (file != null) {
              try {
                file.close();
              } catch (Exception e3) {
                final String message = e3.getMessage();
              }
            }
          }

          this.target.timestamps = filtered;

          final AppStatusTask n = new AppStatusTask(this.target, 1);
          this.target.executor.execute(n);
            return;
        }
      case 1:
        {
          // Report the current time; keep it (at most 600 entries) if the report fails.
          synchronized (this.target.lock) {
              final long l = new Date().getTime();

              final CaptureHost host = this.target;
            if (CaptureHost.sendReport(host, CaptureHost.buildReport(host, l))) {

              this.target.timestamps = null;
              this.target.persist();
            } else {
              long i = l;

              if (this.target.timestamps == null) {
                this.target.timestamps = new ArrayList();
              }

              // Caps the list at 600 entries by dropping the oldest before adding; a failure with
              // 600 stored removes index 0, then adds, leaving 600.
              if (this.target.timestamps.size() >= 600) {
                this.target.timestamps.remove(0);
              }

              final List element = this.target.timestamps;
              element.add(i);

              this.target.persist();
            }
          }

          return;
        }
      default:
        {
          // Retry reporting the stored timestamps.
          synchronized (this.target.lock) {
            if (this.target.timestamps == null) {
              return;
            } else if (this.target.timestamps.isEmpty()) {
              return;
            } else {

              if (CaptureHost.sendReport(this.target, CaptureHost.buildReport(this.target, null))) {

                this.target.timestamps = null;
                this.target.persist();
              }

              return;
            }
          }
        }
    }
  }
}
