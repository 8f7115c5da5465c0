// Stand-in for the crash SDK's crash kinds.
package sdk.base;

public enum CrashType {
    ALL, LAUNCH, JAVA, NATIVE, CUSTOM
}
