package com.bytedance.ttgame.rocketapi.callback;

/**
 * Device state changes: headset plugged in / out, charger connected / disconnected.
 */
public interface StateChangedCallback {
    void onStateChanged(boolean state);
}
