package sdk.main;

import android.util.Log;

import timber.log.Timber;

/**
 * Release logging: warnings and errors only.
 */
public class ReleaseLogTree extends Timber.Tree {
    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag == null ? "gsdk" : tag, message);
    }
}
