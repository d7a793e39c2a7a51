package common

/** Voice server settings; the voice SettingsActivity changes the first two. */
object ConnectionState {
    var WS_FUNC_NAME = "remote"
    var DEVICE = "CD_Watch"
    /** The voice server's address (the stand-in on this machine). */
    var SERVER_URL = "http://127.0.0.1:8765/"
}
