/*
 * Prepares native crash capture. It creates the crashsdk tags, logs and backup directories and
 * fills a Bundle of settings. It then creates the shared U5.a_2 instance on first use or reuses
 * it, passes callback objects to it, loads the native library and installs a main-looper printer.
 * loaded turns true only if the library load and the calls after it finish without throwing, and
 * CrashContext.install enables capture only then. logDir is the directory that
 * CrashContext.flushPendingCrashes scans. buildExtraInfo returns the encoded user nick and
 * size-limited custom info as text lines.
 */
package app.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.uc.crashsdk.JNIBridge;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.codec.NickUtils;

public final class NativeCrashMonitor {

    public final CrashContext context;
    /**
     * Set only at the end of the constructor's try block; read by CrashContext.install.
     */
    public volatile boolean loaded;
    public volatile boolean enabled;
    public final File logDir;

    public NativeCrashMonitor(CrashContext context, Context android_context) {
        this.context = context;
        loaded = false;
        enabled = false;
        StringBuilder sb = new StringBuilder();
        // crashStorage is read as a base path in third, a File in first whose name becomes
        // pkgName, and a folder name in fourth. With a base of /data/app/files, the logs directory
        // becomes /data/app/files/crashsdk/logs.
        sb.append((String) context.crashStorage.third)
                .append(File.separator).append("crashsdk");
        String sb2 = sb.toString();
        String sb3 = sb2 + File.separator + "tags";
        String sb4 = sb2 + File.separator + "logs";
        String sb5 = sb2 + File.separator + "backup";
        File file = new File(sb2);
        File file2 = new File(sb3);
        File file3 = new File(sb4);
        File file4 = new File(sb5);
        // All four directories are created up front, so logDir exists when flushPendingCrashes
        // lists it.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file2.exists()) {
            file2.mkdirs();
        }
        if (!file3.exists()) {
            file3.mkdirs();
        }
        if (!file4.exists()) {
            file4.mkdirs();
        }
        logDir = file3;

        SharedPreferences sharedPreferences;
        Bundle bundle = new Bundle();
        {

            // Tag and log folder names are relative paths of the form pkgName/fourth/crashsdk/...,
            // while the backup path is the full path built above.
            String pkgName = ((File) context.crashStorage.first).getName();
            bundle.putBoolean("mBackupLogs", false);
            bundle.putString("mLogsBackupPathName", sb5);
            bundle.putString("mTagFilesFolderName", pkgName + "/" + (String) context.crashStorage.fourth + "/crashsdk/tags");
            bundle.putString("mCrashLogsFolderName", pkgName + "/" + (String) context.crashStorage.fourth + "/crashsdk/logs");

            // ANR
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(android_context);
            // The useNewAnr preference defaults to the string true, so strategy 2 applies unless
            // another value was saved. The logcat line count is 0 either way.
            if ("true".equals(sharedPreferences.getString("useNewAnr", "true"))) {
                bundle.putInt("mAnrTraceStrategy", 2);
                bundle.putInt("mMaxAnrLogcatLineCount", 0);
            } else {
                bundle.putInt("mAnrTraceStrategy", 1);
                bundle.putInt("mMaxAnrLogcatLineCount", 0);
            }

            bundle.putBoolean("mEncryptLog", false);

            // Both names embed the current time in milliseconds; the two calls may return
            // different values.
            bundle.putString("mJavaCrashLogFileName", "java_" + System.currentTimeMillis() + "_java.log");
            bundle.putString("mNativeCrashLogFileName", "native_" + System.currentTimeMillis() + "_jni.log");
            bundle.putBoolean("enableJavaLog", false);
            bundle.putBoolean("enableUnexpLog", true);

            bundle.putBoolean("mCallJavaDefaultHandler", false);
            bundle.putBoolean("mCallNativeDefaultHandler", true);
            bundle.putBoolean("mZipLog", false);

            bundle.putBoolean("mEnableStatReport", false);
            bundle.putBoolean("useApplicationContext", false);
            bundle.putBoolean("mSyncUploadSetupCrashLogs", false);
            bundle.putBoolean("mSyncUploadLogs", false);
            bundle.putLong("mDisableSignals", 0x4002L);
            bundle.putLong("mDisableBackgroundSignals", 0x4000L);

            // The value -1 makes the delayed task near the end of setup be skipped, since that
            // task runs only for values of 0 or more.
            bundle.putInt("uploadLogDelaySeconds", -1);

            // The build id is appVersion. It is later copied to holder.d when T5.a_2.v returns
            // false for it.
            bundle.putString("mBuildId", context.appVersion);
        }

        U5.a_2 dataReporter;
        // Everything up to the else runs only while U5.a_2.b is null. Otherwise the existing
        // instance is reused and this Bundle is not applied.
        U5.a_2 dataReporter2 = U5.a_2.b;
        if (dataReporter2 == null) {
            {
                // The Bundle holds false for useApplicationContext, so the true default is not
                // used.
                U5.a_2.c = bundle.getBoolean("useApplicationContext", true);
            }
            Context sdkContext = U5.a_2.c(android_context);
            {
                {
                    U5.a_2.i(sdkContext);
                }

                // Fields are first given literal defaults, then four of them are overridden, then
                // Bundle entries are copied over them.
                U5.b_2 sdkOptions = new U5.b_2();
                {
                    sdkOptions.b = null;
                    sdkOptions.c = null;
                    sdkOptions.d = null;
                    sdkOptions.e = "crashsdk/tags";
                    sdkOptions.f = "crashsdk/logs";
                    sdkOptions.g = null;
                    sdkOptions.h = 20;
                    sdkOptions.i = 10;
                    sdkOptions.j = 1500;
                    sdkOptions.k = 3000;
                    sdkOptions.l = 500;
                    sdkOptions.m = 1000;
                    sdkOptions.n = 60000;
                    sdkOptions.o = 32000;
                    sdkOptions.p = false;
                    sdkOptions.q = true;
                    sdkOptions.r = true;
                    sdkOptions.s = false;
                    sdkOptions.t = false;
                    sdkOptions.u = true;
                    sdkOptions.v = true;
                    sdkOptions.x = ".gz";
                    sdkOptions.y = 1572864;
                    sdkOptions.z = 1048576;
                    sdkOptions.A = 2097152L;
                    sdkOptions.B = 25;
                    sdkOptions.C = 20;
                    sdkOptions.D = 3;
                    sdkOptions.E = -1;
                    sdkOptions.F = true;
                    sdkOptions.G = false;
                    sdkOptions.H = false;
                    sdkOptions.I = false;
                    sdkOptions.J = 50;
                    sdkOptions.K = 3;
                    sdkOptions.L = 15;
                    sdkOptions.M = 10;
                    sdkOptions.N = 900;
                    sdkOptions.O = 300;
                    sdkOptions.P = 3145728L;
                    sdkOptions.Q = 0L;
                    sdkOptions.R = 16386L;
                    sdkOptions.T = false;
                    sdkOptions.U = 0;
                    sdkOptions.V = true;
                    sdkOptions.W = true;
                    sdkOptions.X = 2;
                    sdkOptions.Z = false;
                    sdkOptions.a0 = true;
                    sdkOptions.b0 = false;
                    sdkOptions.c0 = false;
                    sdkOptions.d0 = false;
                    sdkOptions.e0 = null;
                }
                sdkOptions.a = "native";
                sdkOptions.S = true;
                sdkOptions.w = true;
                sdkOptions.Y = false;
                {
                    // copy matching bundle entries onto the public option fields
                    Field[] fields = U5.b_2.class.getFields();
                    for (String string : bundle.keySet()) {
                        for (Field field : fields) {
                            if (field.getName().equals(string)) {
                                Object object = bundle.get(string);
                                try {
                                    field.set(sdkOptions, object);
                                } catch (Exception e) {
                                    T5.a_2.p(false, e);
                                    throw new IllegalArgumentException("Field " + string + " must be a " + field.getType().getName() + ", but give a " + (object != null ? object.getClass().getName() : "(null)"));
                                }
                            }
                        }
                    }
                }


                // The holder starts as a copy of S5.d_2.g_2 when one is set, otherwise as a new
                // instance.
                J.b_2 holder = S5.d_2.g_2;
                {
                    if (holder == null) {
                        holder = new J.b_2();
                    } else {
                        holder = new J.b_2(holder);
                    }
                    // mVersion, mSubVersion and crver are never put in this Bundle, so getString
                    // returns null for them; only mBuildId carries a value.
                    String string = bundle.getString("mVersion");
                    if (!T5.a_2.v(string)) {
                        holder.b = string;
                    }
                    String string2 = bundle.getString("mSubVersion");
                    if (!T5.a_2.v(string2)) {
                        holder.c = string2;
                    }
                    String string3 = bundle.getString("mBuildId");
                    if (!T5.a_2.v(string3)) {
                        holder.d = string3;
                    }
                    string = bundle.getString("crver");
                    if (!T5.a_2.v(string)) {
                        S5.a_2.b = string;
                        if (S5.b_2.s) {
                            JNIBridge.nativeSet(24, 1L, S5.a_2.b, null);
                        }
                    }
                }
                boolean defaultValue = true;
                // enableJavaLog and enableUnexpLog come from the Bundle as false and true.
                // enableNativeLog and enableANRLog are absent, so both default to true.
                boolean bv1 = bundle.getBoolean("enableJavaLog", defaultValue);
                boolean bv2 = bundle.getBoolean("enableNativeLog", defaultValue);
                boolean bv3 = bundle.getBoolean("enableUnexpLog", S5.b_2.b());
                boolean bv4 = bundle.getBoolean("enableANRLog", defaultValue);

                // Rechecked under the class lock, so two constructors running together end up with
                // one shared instance.
                synchronized (U5.a_2.class) {
                    if (U5.a_2.b == null) {
                        U5.a_2.b = new U5.a_2(sdkContext, sdkOptions, holder, bv1, bv2, bv3);
                    }
                    dataReporter = U5.a_2.b;
                }

                S5.b_2.K = bv4;
                if (S5.b_2.s) {
                    JNIBridge.c(30, bv4);
                }

                // With this Bundle bv2 is true, so this branch is always taken.
                if (bv2 || bv3) {
                    if (S5.h_2.M()) {
                        dataReporter.k();
                    } else {
                        T5.a_2.H("crashsdk", "load libcrashsdk.so failed!");
                    }
                }

                int i = bundle.getInt("uploadLogDelaySeconds", 15);
                if (i >= 0 && S5.b_2.b()) {
                    AtomicBoolean atomicBoolean = S5.h_2.c;
                    T5.c_2.e(0, new T5.b_2(410), i * 1000);
                }
            }

        } else {
            dataReporter = dataReporter2;
        }

        // Callbacks are attached to whichever instance is in use, whether new or reused.
        this.context.nativeSdk = dataReporter;
        this.context.nativeSdk.l(1, new NativeLogCallback(this, 0));
        this.context.nativeSdk.m(new InfoCallable(this, 0), 1048576);
        this.context.nativeSdk.m(new InfoCallable(this, 1), 256);
        this.context.nativeSdk.m(new InfoCallable(this, 2), 1);
        this.context.nativeSdk.l(4, new NativeLogCallback(this, 1));
        try {
            // With a null parent this File is the relative path libcrashsdk.so. The file is loaded
            // directly only if it exists relative to the working directory; otherwise loadLibrary
            // finds the library by name.
            File libFile = new File((String) null, "libcrashsdk.so");
            if (libFile.exists()) {
                System.load(libFile.getPath());
            } else {
                System.loadLibrary("crashsdk");
            }
            // Any throwable from loading through n() is swallowed and leaves loaded false.
            this.context.nativeSdk.k();
            S5.b_2.q(true);
            J.b_2 defaultArgs = new J.b_2();
            // Both b and d of the new holder receive appVersion.
            defaultArgs.d = defaultArgs.b = this.context.appVersion;
            this.context.nativeSdk.n(defaultArgs);
            this.loaded = true;
        } catch (Throwable e) {
        }

        sharedPreferences.getString("needMessageHistories", "true");
        // Replaces whatever printer the main looper had, since a Looper keeps only one
        // message-logging printer.
        Looper.getMainLooper().setMessageLogging(new LooperPrinter(this));
    }

    /**
     * Returns up to two lines, userNick and customInfo, with each value passed through
     * NickUtils.encode along with APP_KEY. A line is omitted when its encoded text is empty, and
     * the result is empty when both are.
     */
    public static String buildExtraInfo(NativeCrashMonitor nativeCrashMonitor) {
        StringBuilder stringBuilder = new StringBuilder();
        {

            String crashReportString = NickUtils.encode(nativeCrashMonitor.context.sdkConfig.get("APP_KEY"), nativeCrashMonitor.context.sdkConfig.get("USERNICK"));
            if (!TextUtils.isEmpty(crashReportString)) {
                stringBuilder.append("userNick: " + crashReportString + "\n");
            }

            ConcurrentHashMap<String, String> concurrentHashMap = CustomInfoStore.instance.customInfo;
            if (null != concurrentHashMap && !concurrentHashMap.isEmpty()) {
                JSONObject jSONObject = new JSONObject();
                int byteCount = 0;
                // An exception from getBytes or put abandons the customInfo line but keeps any
                // userNick line already appended.
                try {

                    for (String string : concurrentHashMap.keySet()) {
                        String string2 = concurrentHashMap.get(string);
                        // The 10240-byte budget counts UTF-8 bytes of keys and values. A skipped
                        // entry does not stop the loop: with 10000 bytes used, a 300-byte entry is
                        // dropped and a later 200-byte one is added, reaching 10200.
                        // ConcurrentHashMap's iteration order decides which entries fit first.
                        int newCount = (TextUtils.isEmpty(string) ? 0 : string.getBytes("utf-8").length) + (TextUtils.isEmpty(string2) ? 0 : string2.getBytes("utf-8").length) + byteCount;
                        // entries that would push the total past 10 KB are skipped
                        if (newCount <= 10240) {
                            jSONObject.put(string, string2);
                            byteCount = newCount;
                        }
                    }
                    // Kept entries are encoded together as one JSON string, not one by one.
                    if (jSONObject.length() > 0) {
                        crashReportString = NickUtils.encode(nativeCrashMonitor.context.sdkConfig.get("APP_KEY"), jSONObject.toString());
                        if (!TextUtils.isEmpty(crashReportString)) {
                            stringBuilder.append("customInfo: " + crashReportString + "\n");
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
        CustomInfoStore.instance.getClass();
        return stringBuilder.toString();
    }
}
