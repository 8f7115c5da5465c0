// Stand-in for the crash SDK's device info helper: reads root state and the process's memory/fd/thread counts from /proc.
package sdk.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

    public static class ThreadOOMInfo {
        public long vmPeak;
        public long vmSize;
        public int fdCount;
        public int maxFdCount;
        public int threadCount;
    }

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/vendor/bin/su"};

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static ThreadOOMInfo getThreadOOMInfo() {
        ThreadOOMInfo info = new ThreadOOMInfo();
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("VmPeak:")) {
                    info.vmPeak = number(line);
                } else if (line.startsWith("VmSize:")) {
                    info.vmSize = number(line);
                } else if (line.startsWith("Threads:")) {
                    info.threadCount = (int) number(line);
                }
            }
        } catch (IOException ignore) {
        }
        String[] fds = new File("/proc/self/fd").list();
        info.fdCount = fds == null ? 0 : fds.length;
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/self/limits"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("Max open files")) {
                    info.maxFdCount = (int) number(line);
                }
            }
        } catch (IOException ignore) {
        }
        return info;
    }

    /** the first number in the line */
    private static long number(String line) {
        String[] parts = line.split("\\s+");
        for (String p : parts) {
            if (!p.isEmpty() && Character.isDigit(p.charAt(0))) {
                try {
                    return Long.parseLong(p);
                } catch (NumberFormatException ignore) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
