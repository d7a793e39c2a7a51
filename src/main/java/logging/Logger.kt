package logging

import android.util.Log

/**
 * The app's static log facade, written to logcat. The code also names it util.Logger,
 * app.util.Logger, app.log.Logger, log.Logger, core.Logger, x3.Logger, app.logging.LogUtil and
 * AppLog; those callers import this class.
 */
object Logger {

    private const val TAG = "AppLog"

    /** The tag-less form the dish engine uses (AppLog.logger.debug). */
    @JvmStatic
    val logger: Logger get() = this

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String, msg: String, t: Throwable? = null) {
        Log.d(tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, msg: String, t: Throwable? = null) {
        Log.i(tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, msg: String, t: Throwable? = null) {
        Log.w(tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String, t: Throwable? = null) {
        Log.e(tag, msg, t)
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
    fun c(tag: String, msg: String) = warn(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = debug(tag, msg)

    @JvmStatic
    fun logException(tag: String, msg: String, t: Throwable?) = error(tag, msg, t)

    @JvmStatic
    fun logMessage(tag: String, msg: String) = info(tag, msg)
}
