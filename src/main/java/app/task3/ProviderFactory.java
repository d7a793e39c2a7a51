package app.task3;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public interface ProviderFactory {

    /**
     * Builds a SelectionResult for a permission from the given ConfigProvider.
     */
    DynamiteModule.VersionPolicy.SelectionResult create(Context context, String permission, ConfigProvider only);
}
