// Stand-in for the Cronet loader's init tracker: no Cronet ships, so there is never an init exception.
package sdk.base;

public class CronetInitTracker {
    public static String getInitExceptionMessage() {
        return null;
    }
}
