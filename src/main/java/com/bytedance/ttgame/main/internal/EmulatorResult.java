package com.bytedance.ttgame.main.internal;

/**
 * The server's verdict on whether the device is an emulator.
 */
public class EmulatorResult {
    public int errorCode;
    public String errorMsg;
    public boolean isEmulator;

    public EmulatorResult(int errorCode, String errorMsg, boolean isEmulator) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.isEmulator = isEmulator;
    }
}
