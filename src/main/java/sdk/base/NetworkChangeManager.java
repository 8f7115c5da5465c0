package sdk.base;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

/**
 * Holds the one connectivity receiver of the process and hands its changes to registered listeners.
 */
public class NetworkChangeManager {
    private static final NetworkChangeManager INSTANCE = new NetworkChangeManager();

    private NetworkChangeReceiver receiver;

    public static NetworkChangeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, NetworkChangeReceiver.NetworkStateListener listener) {
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        receiver.addListener(listener);
    }
}
