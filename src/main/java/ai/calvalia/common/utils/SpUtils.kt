package ai.calvalia.common.utils

import com.tencent.mmkv.MMKV

/**
 * Key-value storage over the default MMKV instance (DeferredValue.mmkvInstance), which needs
 * AppInfoHelper.appContext to be set on first use.
 */
object SpUtils {

    val mmkv: Lazy<Any?> = lazy(DeferredValue.mmkvInstance)

    private val store: MMKV get() = mmkv.value as MMKV

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defaultValue: String? = null): String? =
        store.decodeString(key, defaultValue)

    /** A null value removes the key. */
    @JvmStatic
    fun putString(key: String, value: String?) {
        store.encode(key, value)
    }

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        store.decodeBool(key, defaultValue)
}
