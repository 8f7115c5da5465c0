package com.bytedance.ttgame.main.internal.emulator;

import com.google.gson.annotations.SerializedName;

/** Body of the emulator check: {code (0 = ok), message, data: {is_emulator}}. */
public class EmulatorResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        @SerializedName("is_emulator")
        public boolean isEmulator;
    }
}
