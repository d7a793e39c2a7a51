package app.task3;

import android.content.Context;

public interface ProviderFactory {

    /**
     * Builds a ConnectionState for a permission from the given ConfigProvider.
     */
    ConnectionState create(Context context, String permission, ConfigProvider only);
}
