package ai.calvalia.common.utils

/**
 * The distribution channels; AppInfoHelper.findChannel matches the manifest's CHANNEL meta-data
 * against channelId.
 */
enum class LocalVarState(val channelId: String) {
    CALVALIA("calvalia"),
}
