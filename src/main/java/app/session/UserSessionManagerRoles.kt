package app.session

// The library roles that R8 merged into UserSessionManager (Lottie NetworkCache temp files, the
// EMAS/MOTU crash report sender, XLog's object formatter), moved here out of the app's session
// class. This file stays out of the build: those libraries' internals are not in it.

import android.content.Context
import android.util.Log
import ai.calvalia.execution.network.action.ActionChecks
import codec.ByteCodec
import crashreport.ConfigHolder
import crashreport.CrashConfiguration
import app.crash.CrashReport
import app.crash.TaggedSection
import app.ids.AppInfo2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class UserSessionManagerRoles(
    private val appContext: Context,
    private val configuration: CrashConfiguration,
    private val formatters: HashMap<Class<*>, Any?>,
) {
    private val networkCacheDir: File
        get() {
            val dir = File(appContext.cacheDir, "lottie_network_cache")
            // A plain file at the cache path is deleted first so that mkdirs can create the
            // directory there; this check runs on every access.
            if (dir.isFile) dir.delete()
            if (!dir.exists()) dir.mkdirs()
            return dir
        }

    @Throws(IOException::class)
    fun saveToCache(
        url: String,
        inputStream: InputStream,
        cacheScope: NetworkCacheScope,
    ): File {
        val cacheFile = File(
            networkCacheDir,
            buildCacheFileName(url = url, cacheScope = cacheScope, useTempFile = true)
        )

        // Both streams are closed even if a read or write throws, including the caller's input
        // stream.
        inputStream.use { input ->
            FileOutputStream(cacheFile).use { outputStream ->
                val buffer = ByteArray(1024)
                var length: Int
                while (input.read(buffer).also { length = it } != -1) {
                    outputStream.write(buffer, 0, length)
                }
                outputStream.flush()
            }
        }
        return cacheFile
    }

    private fun buildCacheFileName(
        url: String,
        cacheScope: NetworkCacheScope,
        useTempFile: Boolean,
    ): String {
        val prefix = "lottie_cache_"
        val ext = cacheScope.ext
        val sanitizedUrl = url.replace(Regex("\\W+"), "")
        // With useTempFile set, ".temp" goes before the scope's extension.
        return prefix + sanitizedUrl + if (useTempFile) ".temp$ext" else ext
    }

    fun reportCrash(crashReport: CrashReport): Boolean {
        val crashType: Int
        // Java crashes map to 1, native and anr crashes to 61006, and any other type returns true
        // without sending anything.
        if (crashReport.type as CharSequence == "java") {
            crashType = 1
        } else if (crashReport.type as CharSequence != "native") {
            if (crashReport.type as CharSequence != "anr") return true
            crashType = 61006
        } else {
            crashType = 61006
        }

        val extProperties = HashMap<String, String>()
        val requestMetaSnapshot = crashReport.properties.items as Map<String, TaggedSection>
        val requestKeys = requestMetaSnapshot.keys
        for (key in requestKeys) {
            // Every key must map to a non-null section. Only values that are Strings are copied,
            // and the rest are dropped.
            val valueHolder = requestMetaSnapshot[key]!!.value
            if (valueHolder is String) {
                extProperties[key] = valueHolder
            }
        }

        // Falls back to the built-in host when the value is missing, is not a String, or the
        // lookup throws.
        val adashxServerHost: String = try {
            val value = configuration.getRawValue("Configuration.adashxServerHost")
            if (value is String) value else "h-adashx.ut.taobao.com"
        } catch (e: Exception) {
            "h-adashx.ut.taobao.com"
        }

        var crashContent = crashReport.buildContent()
        var transferType = "MOTU_REPORTER_SDK_3.0.0_PRIVATE"

        // The "_COMPRESS" suffix on the transfer type marks the content as compressed and encoded.
        if (ConfigHolder.instance.getBooleanOrDefault("Configuration.enableReportContentCompress")) {
            crashContent = ByteCodec.encodeToString(ByteCodec.compress(crashContent.toByteArray()))
            transferType += "_COMPRESS"
        }

        val requestHeaders = HashMap<String, String>()
        requestHeaders["_aliyun_biz_id"] = "ha-crash"

        return AppInfo2.instance.send(
            adashxServerHost,
            System.currentTimeMillis(),
            "-",
            crashType,
            transferType,
            crashContent,
            "-",
            requestHeaders
        )
    }

    fun toDebugString(value: Any?): String {
        return when (value) {
            null -> "null"
            is Array<*> -> value.joinToString(", ", "[", "]") { toDebugString(it) }
            is IntArray -> value.contentToString()
            is LongArray -> value.contentToString()
            is BooleanArray -> value.contentToString()
            is CharArray -> value.contentToString()
            is FloatArray -> value.contentToString()
            is DoubleArray -> value.contentToString()
            is ByteArray -> value.contentToString()
            is ShortArray -> value.contentToString()
            is Throwable -> Log.getStackTraceString(value)
            else -> {
                // The lookup matches only the exact runtime class, so checkFormatter gets null
                // when none is registered for it.
                ActionChecks.checkFormatter(formatters[value.javaClass])
                value.toString()
            }
        }
    }
}
