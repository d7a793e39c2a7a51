/*
 * Accepts shared content, reduces it to one string and passes it to finishShare on a background
 * coroutine. The activity finishes at once when no string can be obtained.
 */
package ai.calvalia.assistant.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import app.settings2.finishShare
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.FileNotFoundException

class ShareReceiverActivity : AppCompatActivity() {


    /**
     * 分享入口：先尝试读 EXTRA_TEXT（文本分享），没有再读 content URI（文件分享）。
     * 都读不到时直接 finish 本页。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var result: String? = intent.getStringExtra(Intent.EXTRA_TEXT)

        if (result == null) {
            // Sources are tried in this order: intent data, a single EXTRA_STREAM Uri, then an
            // EXTRA_STREAM list only when it holds exactly one Uri. A list of two or more gives
            // null.
            val uri: Uri? = intent.data ?: IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java) ?: IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)?.let {
                if (it.size == 1) {
                    it[0]
                } else {
                    null
                }
            }
            // The whole stream is decoded as UTF-8. A denied or missing file, or a null stream,
            // leaves result null.
            result = try { uri?.let {
                contentResolver.openInputStream(it)?.use {
                    it.readBytes().toString(Charsets.UTF_8)
                }
            } } catch (e: SecurityException) {
                null
            } catch (e: FileNotFoundException) {
                null
            }
            if (result == null) {
                finish()
                return
            }
        }

        // Launched in lifecycleScope, so the work is cancelled if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            finishShare(
                this@ShareReceiverActivity,
                result
            )
        }
    }
}
