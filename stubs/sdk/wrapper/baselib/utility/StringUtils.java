// Stand-in for the base library's string helper (sdk.wrapper.baselib.utility): the one empty-string test.
package sdk.wrapper.baselib.utility;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
