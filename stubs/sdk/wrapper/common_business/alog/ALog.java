// Stand-in for the ALog file logger: buffers lines and appends them on flush to one plain-text file a day
// (files/alog/yyyyMMdd.alog), keeping the directory under its size cap; writes nothing anywhere else.
package sdk.wrapper.common_business.alog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ALog {
    private static final String SUFFIX = ".alog";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static volatile ALogConfig config;
    private static volatile boolean debug;
    private static final List<String> BUFFER = new ArrayList<>();

    public static boolean init(ALogConfig c) {
        if (!c.logDir.isDirectory() && !c.logDir.mkdirs()) {
            return false;
        }
        config = c;
        return true;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String msg) { write("D", tag, msg); }
    public static void i(String tag, String msg) { write("I", tag, msg); }
    public static void w(String tag, String msg) { write("W", tag, msg); }
    public static void e(String tag, String msg) { write("E", tag, msg); }

    private static void write(String level, String tag, String msg) {
        if (config == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (BUFFER) {
            BUFFER.add(time + " " + level + "/" + tag + ": " + msg);
        }
    }

    public static void flush() {
        ALogConfig c = config;
        if (c == null) {
            return;
        }
        synchronized (BUFFER) {
            if (BUFFER.isEmpty()) {
                return;
            }
            File file = new File(c.logDir, dayFormat().format(new Date()) + SUFFIX);
            try (Writer out = new FileWriter(file, StandardCharsets.UTF_8, true)) {
                for (String line : BUFFER) {
                    out.write(line);
                    out.write('\n');
                }
                BUFFER.clear();
            } catch (IOException e) {
                return;
            }
        }
        trim(c);
    }

    /** the day files whose day overlaps [start, end] (ms), oldest first; null before init */
    public static List<String> getFiles(long start, long end) {
        ALogConfig c = config;
        if (c == null) {
            return null;
        }
        List<String> out = new ArrayList<>();
        for (File f : sorted(c.logDir)) {
            try {
                long dayStart = dayFormat().parse(f.getName().substring(0, f.getName().length() - SUFFIX.length())).getTime();
                if (dayStart <= end && dayStart + DAY > start) {
                    out.add(f.getAbsolutePath());
                }
            } catch (ParseException ignore) {
            }
        }
        return out;
    }

    /** drops the oldest day files while the directory is over its cap (today's file is kept) */
    private static void trim(ALogConfig c) {
        File[] files = sorted(c.logDir);
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > c.maxDirSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(SUFFIX));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparing(File::getName));
        return files;
    }

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US);
    }
}
