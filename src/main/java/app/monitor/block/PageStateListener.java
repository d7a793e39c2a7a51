/*
 * Feeds activity lifecycle events into a block-monitor plugin's shared fields: the current page
 * name, the background flag and the plugin's own post on its work handler.
 */
package app.monitor.block;

import android.app.Activity;

import app.activity.ActivityLifecycleListener;

import com.taobao.monitor.olympic.plugins.block.MainBlockedPluginImpl;

public final class PageStateListener implements ActivityLifecycleListener {
    public final MainBlockedPluginImpl plugin;

    public PageStateListener(MainBlockedPluginImpl plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        String name = activity.getClass().getName();
        this.plugin.currentPageName = name;
    }

    @Override
    public final void onBackground(Activity activity) {
        // The name stays background after onForeground, until the next onActivityStarted stores a
        // class name.
        this.plugin.currentPageName = "background";
        this.plugin.isBackGround = true;
        this.plugin.mWorkHandler.removeCallbacks(this.plugin);
    }

    @Override
    public final void onForeground(Activity activity) {
        this.plugin.isBackGround = false;
        // Removing before posting means repeated foreground events leave one pending post from
        // here, not a stack of them.
        this.plugin.mWorkHandler.removeCallbacks(this.plugin);
        this.plugin.mWorkHandler.post(this.plugin);
    }
}
