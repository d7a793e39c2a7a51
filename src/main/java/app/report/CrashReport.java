/*
 * Assembles a plain-text crash report and returns it as one string. It starts with a device and
 * build header and report identity lines. Then come the process name and back trace, extra
 * key/value info, user info, memory, storage and open-file details, and the tail of the main and
 * events logcat buffers, each block closed by a dashed separator. Callers fill the public fields
 * first: context feeds the process-name fallback and the storage and memory lookups, and userState
 * must be non-null. Most /proc reads, JSON building and stack printing have their own try blocks,
 * so a source that fails leaves its section short instead of ending the report.
 */
package app.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.ids.AppInfo2;
import encoding.NickUtils;
import flags.BuildFlags;
import settings.ReportSettings;
import time.TimeFormat;
import util.FileUtils;

public final class CrashReport {
    public Context context;
    public HashMap extraInfo;
    public String logType;
    public String processInfo;
    public ReportSettings userState;
    public Throwable throwable;
    /**
     * Used as the back trace only when throwable is null; if both are null, a fixed placeholder is
     * written instead.
     */
    public String stackText = null;
    /**
     * Printed in the header as a raw number, and stays 0 unless the caller sets it.
     */
    public long time = 0;

    /**
     * Runs logcat once with -d (dump and exit), -v threadtime and -t 100 to fetch the last 100
     * lines of one buffer. It returns them after a header line, followed by a debug count and a
     * separator. An empty buffer name leaves out -b, so the default buffer is read and the header
     * says main.
     */
    public static String readLogcat(String buffer) {
        Process process;
        StringBuilder output = new StringBuilder();
        int lineCount = 0;
        ArrayList command = new ArrayList();
        command.add("logcat");
        command.add("-d");
        if (FileUtils.isEmpty(buffer)) {
            output.append("logcat main: \n");
        } else {
            output.append("logcat " + buffer + ": \n");
            command.add("-b");
            command.add(buffer);
        }
        command.add("-v");
        command.add("threadtime");
        command.add("-t");
        command.add(String.valueOf(100));
        try {
            // Merging stderr into stdout puts any logcat error messages into the report and leaves
            // a single stream to drain.
            process = new ProcessBuilder().command(command).redirectErrorStream(true).start();
        } catch (Exception ignored) {
            // A failed start is written into the text as a debug line instead of being thrown.
            process = null;
        }
        if (process == null) {
            output.append("[DEBUG] exec logcat failed!\n");
        } else {
            int written = 0;
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
                // Every line is counted, but only the first 100 are kept; with -t 100 both
                // counters normally match, giving "Read 100 lines, wrote 100 lines."
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    lineCount++;
                    if (written < 100) {
                        output.append(line + "\n");
                        written++;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                FileUtils.closeQuietly(reader);
            }
            output.append(String.format("[DEBUG] Read %d lines, wrote %d lines.\n", Integer.valueOf(lineCount), Integer.valueOf(written)));
        }
        output.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        return output.toString();
    }

    /**
     * Builds the sections in a fixed order and joins them; each call makes a fresh random UUID, so
     * the UUID line differs between calls.
     */
    public final String buildReport() {
        int totalBytes;
        StringBuilder report = new StringBuilder();
        StringBuilder header = new StringBuilder();
        header.append("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n");
        AppInfo2 appInfo = AppInfo2.instance;
        int privacyMode = appInfo.privacyMode;
        // hidesDeviceInfo masks CPU ABI, hardware and model with "-", and hidesSystemInfo masks
        // release, SDK level and fingerprint; both read the same privacyMode value.
        header.append(String.format("Basic Information: 'pid: %d/tid: %d/logver: 2/time: %s/cpu: %s/cpu hardware: %s'\n", Integer.valueOf(android.os.Process.myPid()), Integer.valueOf(android.os.Process.myTid()), Long.valueOf(this.time), BuildFlags.hidesDeviceInfo(privacyMode) ? "-" : Build.CPU_ABI, BuildFlags.hidesDeviceInfo(privacyMode) ? "-" : Build.HARDWARE));
        header.append("Mobile Information: 'model: " + (BuildFlags.hidesDeviceInfo(privacyMode) ? "-" : Build.MODEL) + "/version: " + (BuildFlags.hidesSystemInfo(privacyMode) ? "-" : Build.VERSION.RELEASE) + "/sdk: " + (BuildFlags.hidesSystemInfo(privacyMode) ? "-" : String.valueOf(Build.VERSION.SDK_INT)) + "'\n");
        header.append(String.format("Build fingerprint: '" + (BuildFlags.hidesSystemInfo(privacyMode) ? "-" : Build.FINGERPRINT) + "'\n"));
        header.append("Runtime Information: 'start: " + ((Long) Executor2.getInstance().startTime) + "/maxheap: " + Runtime.getRuntime().maxMemory() + "'\n");
        report.append(header.toString());
        report.append("Application Information: 'version: " + appInfo.version + "/subversion: " + appInfo.version + "/buildseq: " + Build.ID + "'\n");
        // A fixed identification line; none of its values come from the runtime.
        report.append("BizErrorReporterSDK Information: 'version: 1.0.0.0/nativeseq: 160509105620/javaseq: /target: beta'\n");
        report.append("Report Name: " + this.processInfo + "\n");
        report.append("UUID: " + UUID.randomUUID().toString().toLowerCase() + "\n");
        report.append("Log Type: " + this.logType + "\n");
        report.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        Throwable throwable = this.throwable;
        StringBuilder details = new StringBuilder();
        StringBuilder processSection = new StringBuilder();
        try {
            Executor2 state = Executor2.getInstance();
            Context context = this.context;
            String processName = (String) state.processName;
            // The process name is looked up once and stored back into the shared state, so later
            // reports reuse it.
            if (processName == null) {
                try {
                    // cmdline ends with a NUL byte, and trim strips it because it removes every
                    // char at or below a space.
                    processName = FileUtils.readString(new File("/proc/self/cmdline")).trim();
                } catch (Exception ignored) {
                }
                if (FileUtils.isEmpty(processName)) {
                    // Falls back to a context-based lookup when the file is unreadable or the name
                    // read is blank.
                    processName = FileUtils.getProcessName(context);
                }
                state.processName = processName;
            }
            processSection.append("Process Name: '" + processName + "' \n");
            processSection.append("Thread Name: 'adapter no thread name' \n");
            ByteArrayOutputStream stream = null;
            processSection.append("Back traces starts.\n");
            try {
                // A live Throwable takes priority over stackText; its printStackTrace output,
                // causes included, is captured through a byte stream.
                if (throwable == null) {
                    String stackText = this.stackText;
                    if (stackText != null) {
                        processSection.append(stackText);
                        processSection.append("\n");
                    } else {
                        processSection.append("无内容");
                    }
                } else {
                    stream = new ByteArrayOutputStream();
                    throwable.printStackTrace(new PrintStream(stream));
                    processSection.append(stream.toString());
                }
            } catch (Exception ignored) {
            } finally {
                FileUtils.closeQuietly(stream);
            }
            processSection.append("Back traces end.\n");
            processSection.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        } catch (Exception ignored) {
        }
        // Appended outside the try, so the section is closed even if building it failed part-way;
        // normally this gives two separators in a row.
        processSection.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        details.append(processSection.toString());
        StringBuilder extraSection = new StringBuilder();
        HashMap extras = this.extraInfo;
        // For a null or empty map, the whole extras block is left out, heading and separator
        // included.
        if (extras != null && !extras.isEmpty()) {
            try {
                extraSection.append("extrainfo:\n");
                Iterator it = this.extraInfo.keySet().iterator();
                while (it.hasNext()) {
                    // A key that is not a String throws here; the catch ends the listing, but the
                    // separator below is still written.
                    String key = (String) it.next();
                    extraSection.append(String.format("%s: %s\n", key, this.extraInfo.get(key)));
                }
            } catch (Exception ignored) {
            }
            extraSection.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        }
        details.append(extraSection.toString());
        StringBuilder userSection = new StringBuilder();
        userSection.append("userinfo:\n");
        AppInfo2 currentInfo = AppInfo2.instance;
        // The nick is written only in its form encoded with appKey, and only when that encoding is
        // non-empty.
        String nick = NickUtils.encode(currentInfo.appKey, currentInfo.userNick);
        if (!TextUtils.isEmpty(nick)) {
            userSection.append("userNick: " + nick + "\n");
        }
        ConcurrentHashMap customInfo = (ConcurrentHashMap) Executor2.getInstance().customInfo;
        if (customInfo != null && !customInfo.isEmpty()) {
            JSONObject json = new JSONObject();
            try {
                Iterator iterator = ((AbstractMap) customInfo).keySet().iterator();
                totalBytes = 0;
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = (String) customInfo.get(key);
                    // Sizes are the UTF-8 byte lengths of key plus value. An entry that would push
                    // the total past the limit is skipped, but later smaller ones can still fit:
                    // at 10000 bytes, a 300-byte entry is dropped (10300) and a following 200-byte
                    // one is kept (10200).
                    int newTotal = totalBytes + (TextUtils.isEmpty(key) ? 0 : key.getBytes("utf-8").length) + (TextUtils.isEmpty(value) ? 0 : value.getBytes("utf-8").length);
                    // Entries are kept only while the total stays within 10 KB
                    if (newTotal <= 10240) {
                        json.put(key, value);
                        totalBytes = newTotal;
                    }
                }
                if (json.length() > 0) {
                    // The accepted entries go out as one JSON string encoded with appKey.
                    String info = NickUtils.encode(AppInfo2.instance.appKey, json.toString());
                    if (!TextUtils.isEmpty(info)) {
                        userSection.append("customInfo: " + info + "\n");
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Null checks
        Executor2.getInstance().getClass();
        // This call sits outside any catch, so a null userState makes buildReport throw
        // NullPointerException.
        this.userState.getClass();
        userSection.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        details.append(userSection.toString());
        StringBuilder memorySection = new StringBuilder();
        try {
            memorySection.append("meminfo:\n");
            // meminfo and status are read in separate try blocks, so a failure in one still lets
            // the other be written; a failed read leaves its heading without content.
            memorySection.append(FileUtils.valueOrDefault(FileUtils.readText(new File("/proc/meminfo")).trim(), "") + "\n");
            memorySection.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        } catch (Exception ignored) {
        }
        try {
            memorySection.append("status:\n");
            memorySection.append(FileUtils.valueOrDefault(FileUtils.readText(new File("/proc/self/status")).trim(), "") + "\n");
            memorySection.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        } catch (Exception ignored) {
        }
        try {
            // The JVM figures come from Runtime: the heap ceiling, the memory currently reserved,
            // and the unused part of that reservation.
            memorySection.append("virtual machine:\nMaxMemory: " + Runtime.getRuntime().maxMemory() + " TotalMemory: " + Runtime.getRuntime().totalMemory() + " FreeMemory: " + Runtime.getRuntime().freeMemory() + "\n");
        } catch (Exception ignored) {
        }
        memorySection.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        details.append(memorySection.toString());
        details.append("storageinfo:\n" + FileUtils.getStorageInfo(this.context) + "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        StringBuilder fileSection = new StringBuilder();
        File[] files = null;
        try {
            // Each entry in /proc/self/fd is one open descriptor, so the array length is the
            // open-file count.
            files = new File("/proc/self/fd").listFiles();
            if (files != null) {
                fileSection.append(String.format("opened file count: %d, write limit: %d.\n", Integer.valueOf(files.length), 1024));
            } else {
                fileSection.append("[DEBUG] listFiles failed!\n");
            }
        } catch (Exception ignored) {
        }
        try {
            // Targets are listed only at 1024 or more open descriptors, and below that only the
            // count appears; getCanonicalPath resolves each link, giving lines such as "3 ->
            // /dev/null".
            if (files != null && files.length >= 1024) {
                fileSection.append("opened files:\n");
                StringBuilder fileList = new StringBuilder();
                try {
                    for (File file : files) {
                        fileList.append(file.getName());
                        fileList.append(" -> ");
                        fileList.append(file.getCanonicalPath());
                        fileList.append("\n");
                    }
                } catch (Exception ignored) {
                }
                fileSection.append(fileList.toString());
            }
        } catch (Exception ignored) {
        }
        fileSection.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        details.append(fileSection.toString());
        // Application memory details are added only when the throwable is an OutOfMemoryError.
        if (throwable instanceof OutOfMemoryError) {
            details.append("appliction meminfo:\n" + FileUtils.getMemoryInfo(this.context) + "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
        }
        report.append(details.toString());
        // The main buffer comes first, then the events buffer, each capped at 100 lines by
        // readLogcat.
        report.append(readLogcat(null) + readLogcat("events"));
        // Boxed as a Long so the %d conversions accept it; all four counters print as 0.
        Object zero = 0L;
        report.append(String.format("Full: %d bytes, write: %d bytes, limit: %d bytes, reject: %d bytes.\n", zero, zero, zero, zero));
        report.append("log end: " + TimeFormat.format(System.currentTimeMillis()) + "\n");
        return report.toString();
    }

}
