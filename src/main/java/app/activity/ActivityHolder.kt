package app.activity

import android.app.Activity

/**
 * Something that holds an activity; DialogClickListener's last kind closes it.
 */
interface ActivityHolder {
    val activity: Activity
}
