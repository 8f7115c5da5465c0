// Stand-in for the crash-guard library's portrait plugin: swallows an uncaught crash that matches a known crash portrait.
package sdk.main;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.List;

public class CrashMonitor extends ExceptionPlugin {

    public interface CrashListener {
        void onCrashCaught(CrashPortrait portrait);

        /** -1 = no limit */
        int getMaxReports();

        String getVersion();

        List<CrashPortrait> getCrashPortraitList();
    }

    private final CrashListener listener;
    private final Context context;
    private int hits;

    public CrashMonitor(CrashListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public synchronized boolean handleUncaughtException(Thread thread, Throwable throwable) {
        int max = listener.getMaxReports();
        if (max >= 0 && hits >= max) {
            return false;
        }
        List<CrashPortrait> portraits = listener.getCrashPortraitList();
        if (portraits == null) {
            return false;
        }
        for (CrashPortrait portrait : portraits) {
            if (matches(portrait, thread, throwable)) {
                hits++;
                listener.onCrashCaught(portrait);
                return true;
            }
        }
        return false;
    }

    private boolean matches(CrashPortrait p, Thread thread, Throwable throwable) {
        boolean any = false;
        if (p.processName != null) {
            any = true;
            if (!p.processName.equals(Application.getProcessName())) return false;
        }
        if (p.threadName != null) {
            any = true;
            if (!p.threadName.equals(thread.getName())) return false;
        }
        if (p.appVersion != null) {
            any = true;
            if (!p.appVersion.equals(listener.getVersion())) return false;
        }
        if (p.updateVersion != 0) {
            any = true;
            if (p.updateVersion != versionCode()) return false;
        }
        if (p.osVersion != 0) {
            any = true;
            if (p.osVersion != Build.VERSION.SDK_INT) return false;
        }
        if (p.throwableClassName != null) {
            any = true;
            if (!p.throwableClassName.equals(throwable.getClass().getName())) return false;
        }
        if (p.message != null) {
            any = true;
            if (throwable.getMessage() == null || !throwable.getMessage().contains(p.message)) return false;
        }
        if (p.className != null || p.methodName != null) {
            any = true;
            if (!inStack(p, throwable)) return false;
        }
        return any;
    }

    private static boolean inStack(CrashPortrait p, Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if ((p.className == null || p.className.equals(e.getClassName()))
                        && (p.methodName == null || p.methodName.equals(e.getMethodName()))) {
                    return true;
                }
            }
        }
        return false;
    }

    private int versionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return "CrashMonitor";
    }
}
