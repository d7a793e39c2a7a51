/*
 * Runs as a no-argument function whose behaviour is fixed by the mode chosen at construction, with
 * the companion holding one shared instance per mode. In mode 0 it passes through three blocks in
 * order, each locked on the PrivacyStore class object and each initializing the store on first
 * use. The first two blocks write the show, info and agree states to 3 and save the store. The
 * third block reads those states back, posts a report event when they changed, and settles on a
 * ControllerRegistry outcome. It either throws with that outcome's payload or returns a
 * ResultHolder carrying an AppContextWrapper.
 */
package location

import android.content.Context
import ai.calvalia.common.utils.AppInfoHelper
import network.AppContextWrapper
import network.CatcherManager
import network.EventBus
import app.network.HttpClient
import network.PrivacyReportEvent
import network.PrivacySdk
import network.PrivacyStore
import network.WebSocket
import kotlin.jvm.internal.Lambda
import compliance.ControllerRegistry
import org.json.JSONObject
import format.UrlBuilder
import holder.ResultHolder

/**
 * Mode 0 records the privacy show/agree states, checks privacy compliance and
 * builds the client holder; any other mode returns a [FallbackResult].
 */
class PrivacyInitializer(
    arity: Int,
    @JvmField val mode: Int
) : Lambda<Any?>(arity), Function0<Any?> {

    /**
     * Both instances pass arity 0, matching the no-argument invoke; only mode differs between
     * them.
     */
    companion object {
        @JvmField
        val privacyInit: PrivacyInitializer = PrivacyInitializer(0, 0)

        /**
         * Mode 1 reaches the else branch of invoke, so calling this instance yields a new
         * FallbackResult and touches no store state.
         */
        @JvmField
        val fallback: PrivacyInitializer = PrivacyInitializer(0, 1)
    }

    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                // Mark the privacy policy as shown and containing the notice
                val context1: Context? = AppInfoHelper.appContext

                // If either the context or the current SDK is null, this block skips all store
                // writes, and the third block then ends in code 9.
                val sdk: PrivacySdk? = HttpClient.current()
                // Each block takes the lock and initializes the store lazily with its flag, so
                // none of them depends on an earlier block having run.
                synchronized(PrivacyStore::class.java) {
                    if (context1 != null && sdk != null) {
                        if (!PrivacyStore.initialized) {
                            PrivacyStore.initialize(context1)
                            PrivacyStore.initialized = true
                        }
                        // Becomes true only when a value actually changes, so a repeat call with
                        // both states already at 3 neither saves nor moves lastTime.
                        var updated = false
                        if (3 != PrivacyStore.privacyShow) {
                            PrivacyStore.privacyShow = 3
                            updated = true
                        }
                        if (3 != PrivacyStore.privacyInfo) {
                            PrivacyStore.privacyInfo = 3
                            updated = true
                        }
                        // Moving lastTime here is what makes the third block see lastReported !=
                        // lastTime and post a report for this change.
                        if (updated) {
                            PrivacyStore.show2Sdk = sdk.sdkName()
                            PrivacyStore.show2SdkVer = sdk.sdkVersion
                            val now = System.currentTimeMillis()
                            PrivacyStore.showTime = now
                            PrivacyStore.lastTime = now
                            PrivacyStore.save(context1)
                        }
                    }
                }

                // Mark the privacy policy as agreed
                val context2: Context? = AppInfoHelper.appContext

                val agreeSdk: PrivacySdk? = HttpClient.current()
                synchronized(PrivacyStore::class.java) {
                    if (context2 != null && agreeSdk != null) {
                        if (!PrivacyStore.initialized) {
                            PrivacyStore.initialize(context2)
                            PrivacyStore.initialized = true
                        }
                        // Agree is handled on its own, so its time and SDK fields are written only
                        // when agree itself changes, even if show and info were already 3.
                        if (3 != PrivacyStore.privacyAgree) {
                            PrivacyStore.privacyAgree = 3
                            PrivacyStore.agree2Sdk = agreeSdk.sdkName()
                            PrivacyStore.agree2SdkVer = agreeSdk.sdkVersion
                            val now = System.currentTimeMillis()
                            PrivacyStore.agreeTime = now
                            PrivacyStore.lastTime = now
                            PrivacyStore.save(context2)
                        }
                    }
                }

                // Verify the privacy states, report changes and check the api key
                val context3: Context? = AppInfoHelper.appContext
                val resultHolder = ResultHolder()
                val sdk2: PrivacySdk? = HttpClient.current()

                var check: ControllerRegistry? = null
                synchronized(PrivacyStore::class.java) {
                    if (context3 != null && sdk2 != null) {
                        if (!PrivacyStore.initialized) {
                            PrivacyStore.initialize(context3)
                            PrivacyStore.initialized = true
                        }

                        // Stays true only while every state equals 3
                        var privacyPassed: Boolean
                        // The first state that is not 3 decides the outcome, and later states are
                        // skipped. For example, show=3, info=2, agree=1 gives
                        // ControllerRegistry(5) and error code 555573, and the agree value is
                        // never examined.
                        if (3 != PrivacyStore.privacyShow) {
                            if (PrivacyStore.privacyShow == 1) {
                                check = ControllerRegistry(2, sdk2)
                            } else if (PrivacyStore.privacyShow == 2) {
                                check = ControllerRegistry(3, sdk2)
                            }
                            privacyPassed = false
                        } else {
                            privacyPassed = true
                        }
                        if (privacyPassed && 3 != PrivacyStore.privacyInfo) {
                            if (PrivacyStore.privacyInfo == 1) {
                                check = ControllerRegistry(4, sdk2)
                            } else if (PrivacyStore.privacyInfo == 2) {
                                check = ControllerRegistry(5, sdk2)
                            }
                            privacyPassed = false
                        }
                        if (privacyPassed && 3 != PrivacyStore.privacyAgree) {
                            if (PrivacyStore.privacyAgree == 1) {
                                check = ControllerRegistry(6, sdk2)
                            } else if (PrivacyStore.privacyAgree == 2) {
                                check = ControllerRegistry(7, sdk2)
                            }
                            privacyPassed = false
                        }

                        // lastReported is updated before the payload is built, so a failure in
                        // building the JSON still counts as reported and is not retried on the
                        // next call.
                        if (PrivacyStore.lastReported != PrivacyStore.lastTime) {
                            val reportTime = PrivacyStore.lastTime
                            PrivacyStore.lastReported = reportTime
                            // Any exception raised by put or the UrlBuilder mappers makes the
                            // payload null, so no event is posted for this change.
                            val privacyInfo: JSONObject? = try {
                                val info = JSONObject()
                                info.put("privacyInfo", UrlBuilder.privacyInfoOf(PrivacyStore.privacyInfo))
                                info.put("privacyShow", UrlBuilder.showStateOf(PrivacyStore.privacyShow))
                                info.put("showTime", PrivacyStore.showTime)
                                info.put("show2SDK", PrivacyStore.show2Sdk)
                                info.put("show2SDKVer", PrivacyStore.show2SdkVer)
                                info.put("privacyAgree", UrlBuilder.agreeStateOf(PrivacyStore.privacyAgree))
                                info.put("agreeTime", PrivacyStore.agreeTime)
                                info.put("agree2SDK", PrivacyStore.agree2Sdk)
                                info.put("agree2SDKVer", PrivacyStore.agree2SdkVer)
                                info
                            } catch (t: Throwable) {
                                null
                            }
                            if (privacyInfo != null) {
                                val doReport = PrivacyStore.pendingReport
                                EventBus.dispatcher.post(
                                    PrivacyReportEvent(
                                        doReport,
                                        context3,
                                        reportTime,
                                        privacyInfo
                                    )
                                )
                            }
                        } else if (PrivacyStore.pendingReport) {
                            // A pending report is dispatched as a CatcherManager event only when
                            // nothing has changed since the last report.
                            EventBus.dispatcher.post(CatcherManager(context3, 4))
                        }

                        // Cleared on every path through this block, whether a report was posted or
                        // not.
                        PrivacyStore.pendingReport = false

                        val apiKey: String? = WebSocket.apiKey(context3)
                        if (apiKey == null || apiKey.length <= 0) {
                            check = ControllerRegistry(8, sdk2)
                            sdk2.sdkName()
                            String.format("获取apikey失败：\nerrorCode : %d\n原因：%s", 10001, check!!.payload as String)
                        }

                        if (privacyPassed) {
                            check = ControllerRegistry(1, sdk2)
                        } else {
                            sdk2.sdkName()
                            // Maps each outcome code to a numeric error code for the message: 1
                            // maps to 0, 2 to 7 map to 555570 to 555575 in order, 8 maps to 10001
                            // and 9 maps to 20001.
                            val errCode = run {
                                when (check!!.code) {
                                    1 -> 0
                                    2 -> 555570
                                    3 -> 555571
                                    4 -> 555572
                                    5 -> 555573
                                    6 -> 555574
                                    7 -> 555575
                                    8 -> 10001
                                    9 -> 20001
                                    else -> throw NullPointerException()
                                }
                            }
                            String.format("隐私合规校验失败：\nerrorCode : %d\n原因：%s", errCode, check!!.payload as String)
                        }
                    } else {
                        check = ControllerRegistry(9, sdk2)
                    }
                }

                // Code 1 means the compliance check passed
                if (check!!.code != 1) {
                    val msg = check!!.payload as String
                    throw Exception(msg)
                }

                try {
                    if (context3 == null) {
                        throw IllegalArgumentException("Context参数不能为null")
                    }
                    // The holder keeps the application context, not the caller-scoped context that
                    // AppInfoHelper returned.
                    resultHolder.value = AppContextWrapper(context3.applicationContext)
                } catch (t: Throwable) {
                    // A failure here is logged and not rethrown, so the holder is returned with
                    // its value left unset.
                    HttpClient.logError("AMClt", "ne1", t)
                }
                resultHolder
            }

            else -> FallbackResult()
        }
    }
}
