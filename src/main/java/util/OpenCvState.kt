package util

/** Whether OpenCV's native library is loaded in this process. */
object OpenCvState {
    @Volatile
    var loaded = false
}
