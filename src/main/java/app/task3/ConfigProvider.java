/*
 * Two Context-based permission queries; checkPermission also takes a startUp flag.
 */
package app.task3;

import android.content.Context;

public interface ConfigProvider {
    int checkPermission(Context context, String permission, boolean startUp);

    int getState(Context context, String permission);
}
