/*
 * Lazily creates one SignInPrefs for the whole process behind a static lock, and reads string
 * values from a SharedPreferences file under a lock held by each instance.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

import com.google.android.gms.common.internal.Preconditions;

public final class SignInPrefs {

    public static SignInPrefs instance;
    public static final ReentrantLock staticLock = new ReentrantLock();
    public final ReentrantLock lock = new ReentrantLock();
    public final SharedPreferences prefs;

    public SignInPrefs(final Context context) {
        // Mode 0 is MODE_PRIVATE.
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInPrefs getInstance(final Context context) {
        // A null context fails here, before the lock is taken.
        Preconditions.checkNotNull(context);
        final ReentrantLock lock = staticLock;
        lock.lock();
        try {
            if ((instance == null)) {
                // Using the application context means the shared instance does not keep the
                // caller's own context alive.
                instance = new SignInPrefs(context.getApplicationContext());
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }

    public final String getString(final String s) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // A missing key returns null.
            return this.prefs.getString(s, null);
        } finally {
            lock.unlock();
        }
    }
}
