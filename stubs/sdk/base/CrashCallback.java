// Stand-in for the crash SDK's crash callback (told when the SDK catches a crash).
package sdk.base;

public interface CrashCallback {
    void onCrash(CrashType type, String crashLog, Thread thread);
}
