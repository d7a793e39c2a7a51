package app.settings2

import ai.calvalia.assistant.ui.SettingsFragment
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares the zipped logs (send log): the zip goes out through the app's FileProvider to the app the
 * user picks.
 */
suspend fun ImportantFieldMissingException(fragment: SettingsFragment, context: Context, outFile: File) {
    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", outFile)
    val intent = Intent(Intent.ACTION_SEND)
    intent.setType("application/zip")
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    fragment.startActivity(Intent.createChooser(intent, "发送日志"))
}
