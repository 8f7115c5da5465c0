// Stand-in for the ALog file logger's config: log directory (files/alog), its size cap and the compress flag.
package sdk.wrapper.common_business.alog;

import android.content.Context;

import java.io.File;

public class ALogConfig {
    public final File logDir;
    public final long maxDirSize;
    public final boolean compress;

    private ALogConfig(File logDir, long maxDirSize, boolean compress) {
        this.logDir = logDir;
        this.maxDirSize = maxDirSize;
        this.compress = compress;
    }

    public static class Builder {
        private final Context context;
        private long maxDirSize = 20 * 1024 * 1024;
        private boolean compress;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxDirSize(int bytes) {
            this.maxDirSize = bytes;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public ALogConfig build() {
            return new ALogConfig(new File(context.getFilesDir(), "alog"), maxDirSize, compress);
        }
    }
}
