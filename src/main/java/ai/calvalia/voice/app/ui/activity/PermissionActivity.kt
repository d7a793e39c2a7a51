/*
 * Requests whichever permissions in the extra_permissions list are not yet granted, then starts
 * VoiceActivity and closes itself. If nothing is left to ask for, that hand-over happens at once
 * in onCreate.
 */
package ai.calvalia.voice.app.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import screens.PermissionContent

class PermissionActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { PermissionContent() }

        // A missing extra gives an empty list, which leads straight to VoiceActivity.
        val permissionList = intent.getStringArrayListExtra("extra_permissions") ?: arrayListOf()
        val permissionsToRequest = permissionList.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (permissionsToRequest.isEmpty()) {
            startActivity(Intent(this, VoiceActivity::class.java))
            finish()
        } else {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toTypedArray(), 999)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, so when several permissions are requested,
        // VoiceActivity opens once the first one is granted. On a denial, nothing further happens
        // and PermissionContent stays on screen.
        if (requestCode == 999 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, VoiceActivity::class.java))
            finish()
        }
    }
}
