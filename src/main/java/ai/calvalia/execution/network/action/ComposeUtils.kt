/*
 * Top-level helpers that pair Compose values (Dp, Color, Constraints, canvas state, composer
 * slots, inspector properties) with small arithmetic, string-building and invocation steps. The
 * Suppress annotation lets the file reach Compose members that are not public, such as
 * CompositionScopedCoroutineScopeCanceller and updateRememberedValue. Each function is independent
 * and keeps no state. The string builders write into the StringBuilder they are given and often
 * return its whole contents, so any text already in the builder comes back too.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmName("ComposeUtils")

package ai.calvalia.execution.network.action

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.ValueElementSequence
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// ---- arithmetic / conversion helpers ----

fun hashDpTimes(dp: Float, value: Int, mul: Int): Int =
    (dp.dp.hashCode() + value) * mul

/**
 * For example, a=2, b=3, offset=1, density=2 gives (6 + 1) * 2 = 14.
 */
fun multiplyAddScale(a: Float, b: Float, offset: Float, density: Float): Float =
    (a * b + offset) * density

fun hashColorTimes(a: Int, b: Int, colorValue: ULong): Int =
    (a + Color(colorValue).hashCode()) * b

/**
 * For example, a=5, b=2, density=2, c=1 gives 3 * 2 + 1 = 7.
 */
fun scaledDiffPlus(a: Float, b: Float, density: Float, c: Float): Float =
    (a - b) * density + c

/**
 * The result a + b does not depend on the measurement; the only effect of measuring is the
 * placeable appended to the caller's list.
 */
fun measureInto(
    measurable: Measurable,
    constraints: Constraints,
    placeables: ArrayList<Placeable>,
    a: Int,
    b: Int,
): Int {
    // Compose allows a Measurable to be measured only once per layout pass, so callers must not
    // measure the same measurable again in that pass.
    placeables.add(measurable.measure(constraints))
    return a + b
}

// ---- text / string builders ----

fun appendDpAndSuffix(sb: StringBuilder, unit: String, value: Float) {
    // The Dp's own string form is appended first, then the unit text.
    sb.append(value.dp)
    sb.append(unit)
}

fun concatInt(value: Int, prefix: String): String =
    StringBuilder(prefix).append(value).toString()

fun concatLong(value: Long, prefix: String): String =
    StringBuilder(prefix).append(value).toString()

/**
 * The return value is the builder's full contents after the append, not just the appended
 * character.
 */
fun appendCharChecked(s: String, value: Char, msg: StringBuilder): String {
    msg.append(value)
    return msg.toString()
}

fun appendFloatChar(msg: StringBuilder, time: Float, unit: Char): String {
    msg.append(time)
    msg.append(unit)
    return msg.toString()
}

fun appendIntChar(msg: StringBuilder, count: Int, ch: Char): String {
    msg.append(count)
    msg.append(ch)
    return msg.toString()
}

/**
 * For example, index=7 and num=3 append "4"; a negative difference appends with its minus sign.
 */
fun appendDifference(sb: StringBuilder, index: Int, num: Int): String {
    sb.append(index - num)
    return sb.toString()
}

fun appendStringChar(sb: StringBuilder, value: String, ch: Char): String {
    sb.append(value)
    sb.append(ch)
    return sb.toString()
}

fun appendFloatThenString(sb: StringBuilder, suffix: String, time: Float): String {
    sb.append(time)
    sb.append(suffix)
    return sb.toString()
}

fun appendBoolChar(msg: StringBuilder, value: Boolean, unit: Char): String {
    msg.append(value)
    msg.append(unit)
    return msg.toString()
}

/**
 * Returns the builder rather than a String so the caller can keep appending; value=5, prefix "a=",
 * suffix ";" gives "a=5;".
 */
fun buildIntWithSuffixes(value: Int, prefix: String, suffix: String): StringBuilder =
    StringBuilder(prefix).append(value).append(suffix)

fun appendWithLambda(
    self: CharSequence,
    name: String,
    block: Function1<*, *>,
    blockName: String,
    text: CharSequence,
): StringBuilder = StringBuilder().append(text)

fun appendWithComposable(
    id: CharSequence,
    name: String,
    block: Function2<*, *, *>,
    blockName: String,
    text: CharSequence,
): StringBuilder = StringBuilder().append(text)

fun appendChecked(
    id: CharSequence,
    name: String,
    last: CharSequence,
    current: String,
    mutable: CharSequence,
): StringBuilder = StringBuilder().append(mutable)

fun concatThree(last: String, occur: String, current: String): StringBuilder =
    StringBuilder(last).append(occur).append(current)

// ---- lambda / composable invocation ----

fun invokeWithSum(n: Int, prefix: Int, block: (Int) -> Unit) {
    block(n + prefix)
}

/**
 * isTraceInProgress is read after block has run, so the result reflects tracing state at that
 * point.
 */
fun invokeComposable(block: (Composer, Int) -> Unit, composer: Composer, changed: Int): Boolean {
    block.invoke(composer, changed)
    return isTraceInProgress()
}

// ---- color / drawscope helpers ----

fun appendColorThenString(suffix: String, colorValue: ULong, sb: StringBuilder) {
    sb.append(Color(colorValue))
    sb.append(suffix)
}

/**
 * The canvas must have a matching earlier save; the size is reassigned only after that saved state
 * is popped.
 */
fun restoreAndSetSize(drawContext: DrawContext, size: Size) {
    drawContext.canvas.restore()
    drawContext.size = size
}

// ---- scope / cast helpers ----

internal fun rememberCanceller(scope: CoroutineScope, composable: Composer): CompositionScopedCoroutineScopeCanceller {
    val canceller = CompositionScopedCoroutineScopeCanceller(scope)
    composable.updateRememberedValue(canceller)
    return canceller
}

/**
 * The property is written into params, but the returned sequence is it.properties; the two are the
 * same only if params came from it.
 */
fun addDpProperty(it: InspectorInfo, params: ValueElementSequence, dp: Float, name: String): ValueElementSequence {
    params[name] = dp.dp
    return it.properties
}

fun addBooleanProperty(it: InspectorInfo, params: ValueElementSequence, value: Boolean, name: String): ValueElementSequence {
    params[name] = value
    return it.properties
}

/**
 * n counts from the end: n=1 returns the last element, and n=0 or n greater than the size throws
 * IndexOutOfBoundsException.
 */
fun <T> getFromEnd(n: Int, some: List<T>): T {
    return some.get(some.size - n)
}

/**
 * Returns quietly for null and throws ClassCastException for any non-null receiver.
 */
fun Any?.throwIfNotNull() {
    if (this != null) {
        throw ClassCastException()
    }
}
