// Stand-in for the crash-guard library's crash portrait: the features of a known crash (unset = any).
package sdk.main;

public class CrashPortrait {
    public String processName;
    public String className;
    public String methodName;
    public String threadName;
    public String appVersion;
    public int updateVersion;
    public String message;
    public String throwableClassName;
    public int osVersion;

    @Override
    public String toString() {
        return "CrashPortrait{processName=" + processName + ", className=" + className + ", methodName=" + methodName
                + ", threadName=" + threadName + ", appVersion=" + appVersion + ", updateVersion=" + updateVersion
                + ", message=" + message + ", throwableClassName=" + throwableClassName + ", osVersion=" + osVersion + "}";
    }
}
