package sdk.base;

/**
 * An optional sub-module (see sdk.main.BuildConfig.ALL_MODULES); none ships with this build.
 */
public interface SubModule {
    String name();

    void activate();

    /** Starts the sub-module; calling it again does nothing. */
    void start();
}
