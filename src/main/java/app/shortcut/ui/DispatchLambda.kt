/*
 * Packs four unrelated callbacks into one two-argument function, chosen by kind. Kind 0 handles an
 * answer to one shortcut command: it replaces that command in the fragment's list, rebuilds the
 * shortcut's text and shot fields from that list, and redraws the summary. Kinds 1, 2 and any
 * other value act as composable lambdas taking a Composer and a changed mask, each wrapping its
 * content in optional trace events. Kind 1 invokes target itself as the content, kind 2 builds a
 * FloatingView from a VoiceEntryViewFactory, and the rest show WebActivityContent for the
 * activity's url extra.
 */
package app.shortcut.ui

import ai.calvalia.assistant.ui.WebActivity
import ai.calvalia.recorder.ui.shortcut.ShortcutPatternFragment
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.dp
import app.settings2.WebActivityContent
import app.ui.component.FloatingView
import app.voice.ui.ComposeLambdaHolderC
import app.voice.ui.ViewModelInitializer
import app.voice.ui.VoiceEntryViewFactory

/**
 * kind picks the body: 0 applies an answer to one shortcut command; 1 and 2 emit composable
 * content drawn from target; 3 (else) shows WebActivity's page.
 */
class DispatchLambda(private val target: Any, private val kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Needed for the unchecked cast of target to a composable Function2 in kind 1, which cannot be
     * checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                // p1 must be a CommandMatcher and p2 a String; anything else throws ClassCastException.
                val param = p1 as CommandMatcher
                val answer = p2 as String
                val fragment = target as ShortcutPatternFragment
                // Works on a fresh mutable list, and the new shortcut is built by copy below
                // rather than by editing the current one.
                val mutableList = fragment.shortcut.commandItems.toMutableList()
                val item = param.parseCommand(answer)
                // param.position must be a valid index into the list, or set throws
                // IndexOutOfBoundsException; the parsed item replaces the old entry instead of
                // adding one.
                mutableList[param.position] = item
                // Both fields are rebuilt from the same list, one line per command, so the Nth
                // line of text and of shots describe the same command; for example three commands
                // give two newline separators in each string.
                val text = mutableList.joinToString("\n", transform = CommandTextGetter.TEXT_GETTER)
                val shot = mutableList.joinToString("\n", transform = CommandShotGetter.SHOT_GETTER)
                fragment.shortcut = fragment.shortcut.copy(commandTexts = text, commandShots = shot)
                // The shortcut is assigned first so that both the load and the render see the
                // updated commands.
                fragment.loadCommandSummary()
                fragment.renderCommandSummary()
                Unit
            }
            1 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                // Skip the group when nothing it depends on has changed
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(1831755920, changed, -1,
                            "ai.calvalia.voice.app.ui.component.composeToView.<anonymous>.<anonymous> (Common.kt:31)")
                    }
                    (target as Function2<Composer, Int, Any?>).invoke(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                Unit
            }
            2 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(308525943, changed, -1,
                            "ai.calvalia.voice.app.ui.floatingwindow.VoiceStatusBreakWindow.onCreateView.<anonymous> (VoiceStatusBreakWindow.kt:34)")
                    }
                    val factory = target as VoiceEntryViewFactory
                    // FloatingView gets a ViewModelInitializer over factory with mode 2, three
                    // no-op callbacks and a 64 dp value, so their meaning depends on
                    // FloatingView's parameter order.
                    composableLambdaInstance(308525943, false, @Composable {
                        FloatingView(
                        Color(0xFF1264AB),
                        ViewModelInitializer(factory, 2),
                        {},
                        {},
                        {},
                        64.dp,
                        ComposeLambdaHolderC.CONTENT
                    )
                    }).invoke(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                Unit
            }
            else -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(852399237, changed, -1,
                            "ai.calvalia.assistant.ui.WebActivity.onCreate.<anonymous> (WebActivity.kt:51)")
                    }
                    // getStringExtra returns null when the intent has no url extra, and the next
                    // line turns that into an empty string before it reaches WebActivityContent.
                    val url = (target as WebActivity).getIntent().getStringExtra("url")
                    composableLambdaInstance(852399237, false, @Composable { WebActivityContent(url ?: "") }).invoke(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                Unit
            }
        }
    }
}
