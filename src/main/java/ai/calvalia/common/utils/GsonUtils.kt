package ai.calvalia.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonUtils {

    /**
     * '<', '>' and '=' are written literally. Booleans go through BooleanTypeAdapter.
     */
    private val gson: Gson = GsonBuilder().apply {
        disableHtmlEscaping()
        registerTypeAdapter(
            Boolean::class.java,
            BooleanTypeAdapter()
        )
    }.create()

    fun Any.toJson2(): String {
        return gson.toJson(this)
    }
}
