// Stand-in for the crash SDK's attach-user-data hook: extra key/values put into crash reports of a kind.
package sdk.base;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, String> getExtras(CrashType crashType);
}
