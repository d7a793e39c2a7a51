/*
 * Holds one shared Gson that leaves HTML characters unescaped and routes Boolean through
 * BooleanTypeAdapter; toJson and toJson2 both serialize with it.
 */
package ai.calvalia.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonUtils {

    val gson: Gson = GsonBuilder().apply {
        disableHtmlEscaping()
        registerTypeAdapter(
            Boolean::class.java,
            BooleanTypeAdapter()
        )
    }.create()

    fun toJson(value: Any?): String {
        return gson.toJson(value)
    }

    fun toJson2(value: Any?): String {
        return gson.toJson(value)
    }
}
