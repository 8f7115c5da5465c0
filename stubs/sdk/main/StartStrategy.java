// Stand-in for the crash-guard library's start strategies.
package sdk.main;

public enum StartStrategy {
    /** install the uncaught-exception handler that asks the plugins */
    REGISTER_EXCEPTION,
    /** start the plugins now */
    IMMEDIATE
}
