// Stand-in for the crash SDK's extra-headers callback (an AttachUserData).
package sdk.base;

public interface CrashExtraCallback extends AttachUserData {
}
