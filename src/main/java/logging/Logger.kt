package logging

import ai.calvalia.common.utils.AppInfoHelper
import android.util.Log
import app.logging.LogListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's static log facade, written to logcat, appended to log/app.log in the external cache
 * (the folder send log zips) and handed to the listeners registered with addListener. The code
 * also names it util.Logger, app.util.Logger, app.log.Logger, log.Logger, core.Logger, x3.Logger,
 * app.logging.LogUtil and AppLog; those callers import this class.
 */
object Logger {

    private const val TAG = "AppLog"

    private val listeners = CopyOnWriteArrayList<LogListener>()

    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    /** The app's start registers the log upload (ListenerAdapter.onLog). */
    @JvmStatic
    fun addListener(listener: LogListener) {
        listeners.add(listener)
    }

    private fun emit(priority: Int, tag: String, msg: String, t: Throwable?) {
        listeners.forEach { it.onLog(priority, tag, msg) }
        val file = AppInfoHelper.appContext?.externalCacheDir?.resolve("log/app.log") ?: return
        synchronized(this) {
            runCatching {
                file.parentFile!!.mkdirs()
                file.appendText("${time.format(Date())} $tag: $msg\n" + (t?.let { Log.getStackTraceString(it) + "\n" } ?: ""))
            }
        }
    }

    /** The tag-less form the dish engine uses (AppLog.logger.debug). */
    @JvmStatic
    val logger: Logger get() = this

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String, msg: String, t: Throwable? = null) {
        Log.d(tag, msg, t)
        emit(Log.DEBUG, tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, msg: String, t: Throwable? = null) {
        Log.i(tag, msg, t)
        emit(Log.INFO, tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, msg: String, t: Throwable? = null) {
        Log.w(tag, msg, t)
        emit(Log.WARN, tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String, t: Throwable? = null) {
        Log.e(tag, msg, t)
        emit(Log.ERROR, tag, msg, t)
    }

    @JvmStatic
    fun debug(msg: String) = debug(TAG, msg)

    @JvmStatic
    fun i(msg: String) = info(TAG, msg)

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String, t: Throwable? = null) = debug(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String, t: Throwable? = null) = info(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, t: Throwable? = null) = warn(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable? = null) = error(tag, msg, t)

    @JvmStatic
    fun log(tag: String, msg: String) = debug(tag, msg)

    @JvmStatic
    fun logException(tag: String, msg: String, t: Throwable?) = error(tag, msg, t)

    @JvmStatic
    fun logMessage(tag: String, msg: String) = info(tag, msg)
}
