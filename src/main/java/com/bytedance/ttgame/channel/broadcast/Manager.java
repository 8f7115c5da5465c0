package com.bytedance.ttgame.channel.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

/**
 * Device state for the game: headset, charging, battery level, screen brightness.
 */
public class Manager {
    private static BroadcastReceiver headsetReceiver;
    private static BroadcastReceiver batteryReceiver;

    private static Context app(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app(context).registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app(context).registerReceiver(receiver, filter);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isHeadsetPlugged(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn());
    }

    /** Calls back with true when a headset is plugged in, false when it is pulled out. */
    public static synchronized void headsetRegisterReceiver(Context context, final StateChangedCallback callback) {
        headsetUnregisterReceiver(context);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (callback != null) {
                    callback.onStateChanged(intent.getIntExtra("state", 0) == 1);
                }
            }
        };
        register(context, headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public static synchronized void headsetUnregisterReceiver(Context context) {
        if (headsetReceiver != null) {
            app(context).unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    private static Intent batteryStatus(Context context) {
        return app(context).registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isCharging(Context context) {
        Intent status = batteryStatus(context);
        if (status == null) {
            return false;
        }
        int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL
                || status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** Calls back with true when a charger is connected, false when it is disconnected. */
    public static synchronized void batteryRegisterReceiver(Context context, final StateChangedCallback callback) {
        batteryUnregisterReceiver(context);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (callback != null) {
                    callback.onStateChanged(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()));
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        register(context, batteryReceiver, filter);
    }

    public static synchronized void batteryUnregisterReceiver(Context context) {
        if (batteryReceiver != null) {
            app(context).unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    /** The battery level from 0 to 1; -1 when unknown. */
    public static double getBatteryLevel(Context context) {
        Intent status = batteryStatus(context);
        if (status == null) {
            return -1;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level / (double) scale;
    }

    /** The brightness of the activity's window from 0 to 1 (the system brightness while the window follows it). */
    public static float getScreenBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0) {
            return brightness;
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return -1;
        }
    }

    /** Sets the brightness of the activity's window (0 to 1; a negative value follows the system again). */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
