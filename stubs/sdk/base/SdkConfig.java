// Stand-in for the JS-bridge framework's config: the debug and test-mode flags it is built with (test mode does not switch off privilege checks).
package sdk.base;

public class SdkConfig {

    private final boolean debug;
    private final boolean testMode;

    private SdkConfig(Builder builder) {
        this.debug = builder.debug;
        this.testMode = builder.testMode;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public static class Builder {
        private boolean debug;
        private boolean testMode;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
