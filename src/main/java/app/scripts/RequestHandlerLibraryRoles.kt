package app.scripts

// Moved out of RequestHandler.kt, unchanged: the roles R8 merged into the app's view-id builder:
// ML Kit text result formatting, the Dynamite version policy, ML Kit component factories and
// cleaner, RxJava's missing-onError consumer, an HTTP retry layer of an unidentified SDK (no caller
// needs it) and Google signature checks. They belong to published libraries; this file stays out
// of the build.

import ai.calvalia.common.utils.FileUtils
import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.command.support.ViewIdContext
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.SystemClock
import android.text.TextUtils
import app.common.ErrorReporter
import app.common.Formatter
import app.common.Mode
import app.common.TextUtil
import app.components.ComponentContainer
import app.components.Provider
import app.core.CleanupReference
import app.core.LeakCheckTask
import app.core.MlInstanceIdManager
import app.core.MlReleaseHelper
import app.core.TaskRunner
import logging.Logger
import app.modules.CheckResult
import app.task3.ConfigProvider
import app.task3.ProviderFactory
import app.network.HttpRequestExecutor
import app.network.NetworkRequest2
import app.network.RequestConfig
import app.network.RequestException
import app.script.ElementWrapper
import app.script.ViewNode
import app.reactive.ErrorConsumer
import app.reactive.errors.UndeliveredErrorException
import app.response.ActionRequestHandler
import app.text.Wrapper
import app.text.ZzuzWrapper
import app.text.layout.TextMapper
import app.upload.ScriptLogUploader
import com.google.android.gms.internal.mlkit_vision_text_common.zzr
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz
import java.io.File
import java.net.URL
import java.util.ArrayList


private class RequestHandlerLibraryRoles(val type: Int) :
    Provider,
    Formatter,
    ErrorConsumer,
    ProviderFactory {
    /**
     * Every no-argument construction runs RequestConfig.init() again.
     */
    constructor() : this(9) {
        RequestConfig.init()
    }

    override fun format(o: Any?): Any? {
        when (type) {
            2 -> {
                val zzuz = o as zzuz?
                return ZzuzWrapper(
                    zzuz
                )
            }

            else -> {
                // Any type other than 2 expects a zzr; a null or another type throws here.
                val recognitionResult = o as zzr
                val textArrayList = TextMapper.toLines(recognitionResult.b)
                var recognitionResult2 = recognitionResult.d
                if (TextUtil.isEmpty(recognitionResult2)) {
                    recognitionResult2 = ""
                }
                val bounds = TextMapper.boundsOf(textArrayList)
                var languageCode = recognitionResult.f
                if (TextUtil.isEmpty(languageCode)) {
                    // "und" is the BCP 47 tag for an undetermined language.
                    languageCode = "und"
                }
                return Wrapper(
                    recognitionResult2,
                    bounds,
                    textArrayList,
                    languageCode,
                    Mode.DEFAULT
                )
            }
        }
    }

    override fun create(context: Context, str: String?, c: ConfigProvider): CheckResult {
        val d: CheckResult = CheckResult()
        d.state = c.getState(context, str)
        // A non-zero state ends the check with outcome -1 before any permission check runs. When
        // both checks return 0, outcome keeps its default.
        if (d.state != 0) {
            d.outcome = -1
        } else {
            d.permission = c.checkPermission(context, str, true)
            if (d.permission != 0) {
                d.outcome = 1
            }
        }
        return d
    }

    override fun provide(componentContainer: ComponentContainer): Any? {
        when (type) {
            1 -> {
                return MlInstanceIdManager(
                    componentContainer.get(
                        Context::class.java
                    )
                )
            }

            else -> {
                val cleaner = MlReleaseHelper()
                val noOp = LeakCheckTask(0)
                val queue = cleaner.referenceQueue
                val references = cleaner.references
                references.add(CleanupReference(cleaner, queue, references, noOp))
                val task = TaskRunner(0, queue, references)
                val thread = Thread(task, "MlKitCleaner")
                // The daemon flag keeps the cleaner thread from holding the process open. Every
                // call starts a new thread.
                thread.isDaemon = true
                thread.start()
                return cleaner
            }
        }
    }

    override fun accept(o: Any?) {
        val th = o as Throwable?
        ErrorReporter.report(
            UndeliveredErrorException(
                "The exception was not handled due to missing onError handler in the subscribe() method call. Further reading: https://github.com/ReactiveX/RxJava/wiki/Error-Handling | " + th,
                th ?: NullPointerException()
            )
        )
    }

    companion object {
        @JvmStatic
        fun ensureDefaultInstance() {
            if (defaultInstance == null) {
                defaultInstance = RequestHandler()
            }
        }

        /**
         * The first attempt runs only when isHostAllowed is true; otherwise the request goes
         * straight to the retry path with the full configured timeout. Both paths write mode and
         * delay onto the same request, so the retry overwrites the first attempt's values.
         */
        @JvmStatic
        @Throws(RequestException::class)
        fun sendWithRetry(request: NetworkRequest2): ActionRequestHandler? {
            var handler: ActionRequestHandler? = null
            val slowNetwork: Boolean = request.keepAlive
            checkUrl(request)
            var firstTryStart: Long = 0
            request.setPhase(if (slowNetwork) 2 else 1)
            var handlerFirstOnFail: Boolean = false
            if (isHostAllowed(request)) {
                // 第一次尝试
                checkUrl(request)
                // 第一次失败后是否允许重试
                var fallbackAllowed: Boolean = true
                try {
                    if (isHostAllowed(request)) {
                        val base: String? = request.getBaseUrl()
                        // A failed first attempt is rethrown rather than retried when the URL
                        // equals the base URL, when state is 5, or when strictHosts is off.
                        fallbackAllowed =
                            !(request.getUrl() == base || request.state == 5 || !RequestConfig.strictHosts)
                    }
                } catch (ignored: Throwable) {
                }
                try {
                    firstTryStart = SystemClock.elapsedRealtime()
                    var mode: Int = 0
                    var timeout: Int = 5000
                    if (request.state == 4) {
                        mode = 5
                    } else if (request.state == 5 || !fallbackAllowed) {
                        mode = 2
                    } else {
                        mode = 1
                    }
                    try {
                        checkUrl(request)
                        timeout = request.timeout
                        val maxTimeout: Int = RequestConfig.maxTimeout
                        // The cap applies only when a retry can still follow, so a long first
                        // attempt cannot use up the time left for the retry.
                        if (request.state != 4 && request.state != 5 && timeout >= maxTimeout && fallbackAllowed) {
                            timeout = maxTimeout
                        }
                    } catch (ignored: Throwable) {
                        timeout = 5000
                    }
                    handler = execute(request, mode, timeout)
                } catch (e: RequestException) {
                    // Code 21 in state 2 is always rethrown, even when a retry is allowed.
                    if (e.code == 21 && request.state == 2) {
                        throw e
                    }
                    if (!fallbackAllowed) {
                        throw e
                    }
                    // A non-empty body is returned at once; a null handler or an empty body falls
                    // through to the retry. An empty body leaves handlerFirstOnFail false and
                    // picks the second retry mode.
                    handlerFirstOnFail = true
                }
            }

            // 第一次尝试拿到了非空响应体则直接返回
            if (handler != null) {
                val body: ByteArray? = handler.data as ByteArray?
                if (body != null && body.size > 0) {
                    return handler
                }
            }

            val retryMode: Int
            if (request.state == 4) {
                retryMode = if (handlerFirstOnFail) 6 else 7
            } else {
                retryMode = if (handlerFirstOnFail) 3 else 4
            }

            var retryTimeout: Int = 5000
            try {
                checkUrl(request)
                var elapsed: Long = 0L
                if (firstTryStart != 0L) {
                    elapsed = SystemClock.elapsedRealtime() - firstTryStart
                }
                val configured: Int = request.timeout
                // The retry gets what is left of the configured timeout, with a floor of 1000 ms
                // that never exceeds the configured value. For example, with 8000 configured, 3000
                // elapsed gives 5000, 7500 elapsed gives 1000, and a configured 600 gives 600.
                // States 4 and 5 always get the full configured timeout.
                if (request.state != 4 && request.state != 5) {
                    if (elapsed < configured) {
                        val remaining: Long = configured.toLong() - elapsed
                        retryTimeout = if (remaining >= 1000L)
                            remaining.toInt()
                        else minOf(1000, configured)
                    } else {
                        retryTimeout = minOf(1000, configured)
                    }
                } else {
                    retryTimeout = configured
                }
            } catch (ignored: Throwable) {
            }
            return execute(request, retryMode, retryTimeout)
        }

        @JvmStatic
        fun execute(request: NetworkRequest2, mode: Int, timeout: Int): ActionRequestHandler {
            // Callers only ever see RequestException: any other throwable is replaced by a generic
            // one.
            try {
                checkUrl(request)
                request.mode = mode
                request.delay = timeout
                val executor: HttpRequestExecutor = HttpRequestExecutor()
                return executor.send(request)
            } catch (e: RequestException) {
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
                throw RequestException("未知的错误")
            }
        }

        @JvmStatic
        @Throws(RequestException::class)
        fun checkUrl(request: NetworkRequest2) {
            if (request.getUrl() == null || "" == request.getUrl()) {
                throw RequestException("request url is empty")
            }
        }

        @JvmStatic
        @Throws(RequestException::class)
        fun isHostAllowed(request: NetworkRequest2): Boolean {
            // An empty URL throws before the try block. After it, an empty base URL means not
            // allowed, and any failure such as an unparsable base URL counts as allowed.
            checkUrl(request)
            try {
                val baseUrl: String? = request.getBaseUrl()
                if (TextUtils.isEmpty(baseUrl)) {
                    return false
                }
                val host: String = URL(baseUrl).getHost()
                // A non-empty host override is checked instead of the base URL's host.
                return RequestConfig.isAllowedHost(
                    if (TextUtils.isEmpty(request.getHostOverride())) host
                    else request.getHostOverride()
                )
            } catch (ignored: Throwable) {
                return true
            }
        }

        /**
         * 包只有一个签名时，返回与之匹配的证书，否则返回 null
         */
        @JvmStatic
        fun findMatchingCert(info: PackageInfo, vararg certs: CertData): CertData? {
            val signatures = info.signatures
            if (signatures != null) {
                // Packages with zero or several signatures never match.
                if (signatures.size != 1) {
                    return null
                }
                val cert = ByteArrayCertData(signatures[0].toByteArray())
                for (i in certs.indices) {
                    if (certs[i] == cert) {
                        return certs[i]
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun isGoogleSigned(info: PackageInfo?): Boolean {
            if (info == null) {
                return false
            }
            var useAllCerts = true
            // For these two packages, an install that is not a system app or updated system app is
            // compared only with the first known certificate.
            if ("com.android.vending" == info.packageName || "com.google.android.gms" == info.packageName) {
                // 系统应用或更新过的系统应用可匹配全部证书，否则只匹配第一个
                val applicationInfo = info.applicationInfo
                useAllCerts = applicationInfo != null &&
                    (applicationInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
            }
            if (info.signatures == null) {
                return false
            }
            val match = if (useAllCerts) findMatchingCert(info, *KnownCerts.all)
            else findMatchingCert(info, KnownCerts.all[0])
            return match != null
        }
    }
}
