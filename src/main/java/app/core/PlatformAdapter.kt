/*
 * Bundles several unrelated callback implementations in one class, so a single instance can be
 * passed to any of the interfaces it implements; kind affects only toString. Most overrides do
 * nothing, forward to ConfigHelper, or build a result object from their argument. The companion
 * holds static helpers: hex and UTF-8 conversion to ByteString, and toErrorInfo, which sorts
 * StrictMode violations into block-event categories and wraps them in a BlockReport. transform
 * sends any Throwable through toErrorInfo. The only field is the immutable kind, so calls share no
 * state apart from the info object passed to u.
 */
package app.core

import android.content.Context
import android.graphics.Rect
import android.os.strictmode.CleartextNetworkViolation
import android.os.strictmode.ContentUriWithoutPermissionViolation
import android.os.strictmode.CustomViolation
import android.os.strictmode.DiskReadViolation
import android.os.strictmode.DiskWriteViolation
import android.os.strictmode.FileUriExposedViolation
import android.os.strictmode.InstanceCountViolation
import android.os.strictmode.IntentReceiverLeakedViolation
import android.os.strictmode.LeakedClosableViolation
import android.os.strictmode.NetworkViolation
import android.os.strictmode.NonSdkApiUsedViolation
import android.os.strictmode.ResourceMismatchViolation
import android.os.strictmode.ServiceConnectionLeakedViolation
import android.os.strictmode.SqliteObjectLeakedViolation
import android.os.strictmode.UnbufferedIoViolation
import android.os.strictmode.UntaggedSocketViolation
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.gms.internal.mlkit_vision_text_common.zzl
import com.google.android.material.internal.K_2
import com.google.android.material.internal.L_2

import java.util.Arrays
import java.util.AbstractList

import lookup.StepResult
import lookup.CacheEntry
import crash.CrashReporter
import noop.NoopCache
import recognition.TextResult
import report.BlockEvent
import report.BlockReport
import mapping.TextMapper
import hook.ValueTransformer
import errors.ErrorReport
import consumer.Consumer
import callback.Callback
import app.scripts.RequestHandler
import arrays.ByteArrays
import components.ComponentContainer
import components.Provider
import config.ConfigHelper
import app.task3.ConfigProvider
import logger.Logger2
import bytes.ByteString
import bytes.ByteStrings
import util.Formatter
import util.ListUtils
import hex.HexUtil
import registry.ComponentMarker
import registry.ComponentRegistrar

/** Adapter implementing several single-method callbacks; [kind] only selects the [toString] label. */
class PlatformAdapter(@JvmField val kind: Int) :
    StepResult,
    Formatter,
    K_2,
    ValueTransformer<Throwable, BlockReport>,
    Consumer<Any>,
    Callback<Any?>,
    ConfigProvider,
    Provider<Any> {

    /**
     * Only kind 7 has a custom label; any other value falls back to the default Object string of
     * class name and hash.
     */
    override fun toString(): String =
        when (kind) {
            7 -> "EmptyConsumer"
            else -> super.toString()
        }

    /**
     * Ignores every value, matching the EmptyConsumer label.
     */
    override fun accept(value: Any?) {}

    override fun log(message: String) = println(message)

    override fun checkPermission(context: Context, permission: String, requestId: Boolean): Int =
        ConfigHelper.permission(context, permission, requestId)

    override fun getState(context: Context, state: String): Int =
        ConfigHelper.state(context, state)

    /**
     * Collects every ComponentMarker the container can supply and hands the whole list to a single
     * ComponentRegistrar.
     */
    override fun create(container: ComponentContainer): Any {
        val components = container.getAllOf(ComponentMarker::class.java)
        return ComponentRegistrar(components)
    }

    override fun transform(input: Throwable): BlockReport = toErrorInfo(input)

    /**
     * Throws ClassCastException unless input is a zzl. The bounding box is computed from the
     * mapped lines, and textBlocks is built by mapping each element of a through
     * RequestHandler(3).
     */
    override fun convert(input: Any?): Any {
        val mlText = input as zzl
        val lines = TextMapper.mapLines(mlText.b)
        val fullText = mlText.e.orEmpty().ifEmpty { "" }
        val boundingBox: Rect = TextMapper.boundingBox(lines)
        // A null or empty g becomes "und", the BCP 47 tag for an undetermined language.
        val language: String = mlText.g.orEmpty().ifEmpty { "und" }

        val textBlocks: AbstractList<*> = ListUtils.map(
            Arrays.asList(*mlText.a),
            RequestHandler(3),
        )

        val score = mlText.b.e
        return TextResult(
            text = fullText,
            boundingBox = boundingBox,
            lines = lines,
            language = language,
            textBlocks = textBlocks,
        )
    }

    /**
     * Every component name gets the same NoopCache entry.
     */
    override fun lookup(componentName: String): CacheEntry = NoopCache

    override fun u(
        view: View,
        insets: WindowInsetsCompat,
        info: L_2,
    ): WindowInsetsCompat {
        // The sums are written back into info, so passing the same info again adds the insets on
        // top of the earlier values.
        info.d = info.d + insets.systemWindowInsetBottom
        val isRtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL
        val left = insets.systemWindowInsetLeft
        val right = insets.systemWindowInsetRight
        // In RTL layouts the right inset goes to a and the left inset to c, so after
        // setPaddingRelative a is the start padding and c the end padding. For example, LTR with
        // left 10 and right 0 adds 10 to a and nothing to c.
        info.a += if (isRtl) right else left
        info.c += if (isRtl) left else right
        ViewCompat.setPaddingRelative(view, info.a, info.b, info.c, info.d)
        return insets
    }

    companion object {
        @JvmStatic
        fun parseHex(hex: String): ByteString {
            // Odd-length input fails with IllegalArgumentException; an empty string yields an
            // empty ByteString.
            require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }
            val bytes = ByteArray(hex.length / 2)
            for (i in bytes.indices) {
                // Each byte comes from two characters, with the first shifted into the high
                // nibble: if digitValue gives 1 and 2 for "12", the byte is (1 shl 4) + 2 = 18.
                val high = HexUtil.digitValue(hex[i * 2]) shl 4
                val low = HexUtil.digitValue(hex[i * 2 + 1])
                bytes[i] = (high + low).toByte()
            }
            return ByteString(bytes)
        }

        @JvmStatic
        fun encodeUtf8(c: String): ByteString {
            val bytes = c.toByteArray(Charsets.UTF_8)
            val bytesStr = ByteString(bytes)
            bytesStr.utf8 = c
            return bytesStr
        }

        @JvmStatic
        fun fromBytes(bs: ByteArray): ByteString {
            val byteString: ByteString = ByteString.EMPTY
            ByteStrings.checkOffsetAndCount(bs.size, 0, bs.size)
            return ByteString(ByteArrays.copyOfRange(0, bs.size, bs))
        }

        @JvmStatic
        fun toErrorInfo(f: Throwable): BlockReport {
            // The first matching group wins. Unrecognized throwables are also labelled
            // HA_SECURITY_GUARD, but they are sent to CrashReporter first.
            val blockEvent = when (f) {
                is CustomViolation,
                is DiskWriteViolation,
                is DiskReadViolation,
                is NetworkViolation,
                is UnbufferedIoViolation -> BlockEvent("HA_MAIN_THREAD_IO")

                is IntentReceiverLeakedViolation,
                is ServiceConnectionLeakedViolation,
                is InstanceCountViolation -> BlockEvent("HA_MEM_LEAK")

                is LeakedClosableViolation,
                is SqliteObjectLeakedViolation -> BlockEvent("HA_RESOURCE_LEAK")

                is FileUriExposedViolation,
                is CleartextNetworkViolation,
                is ContentUriWithoutPermissionViolation,
                is NonSdkApiUsedViolation,
                is ResourceMismatchViolation,
                is UntaggedSocketViolation -> BlockEvent("HA_SECURITY_GUARD")

                else -> {
                    CrashReporter.report(f)
                    BlockEvent("HA_SECURITY_GUARD")
                }
            }

            // Only cleartext-network violations get their message rewritten, and the category
            // chosen above stays the same. A null message throws here.
            if (f is CleartextNetworkViolation) {
                val message = f.message!!
                val index = message.indexOf("UID")
                // Masks the UID number that follows "UID" in the violation message.
                val sanitized =
                    if (index != -1) {
                        try {
                            // With "UID" at index 20, characters 0 to 18 are kept, the masked text
                            // is inserted, and copying resumes at index 29, nine characters past
                            // the start of "UID". If index is 0 or the message ends within those
                            // nine characters, substring throws; the error is logged and the
                            // message is left unmasked.
                            message.substring(0, index - 1) + " UID XXXXX " + message.substring(index + 9)
                        } catch (e: Exception) {
                            Logger2.logException(e)
                            message
                        }
                    } else {
                        message
                    }

                // The sanitized text is given to an ErrorReport for f under the name
                // detailMessage.
                ErrorReport(f).setField("detailMessage", sanitized)
            }

            // The event carries the original throwable as well as its category.
            blockEvent.throwable = f
            return BlockReport(blockEvent)
        }
    }
}
