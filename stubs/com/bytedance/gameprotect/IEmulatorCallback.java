// Stand-in for the game-protect SDK's emulator-verdict callback.
package com.bytedance.gameprotect;

public interface IEmulatorCallback {
    void OnSuccess(boolean isEmulator, String emulatorInfo);

    void OnFailure(String errorMsg);
}
