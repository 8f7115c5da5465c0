package sdk.main;

public class FloatUtils {

    /**
     * @return true when two scales differ by no more than a thousandth of the larger one
     */
    public static boolean isNearlyEqual(float a, float b) {
        return Math.abs(a - b) <= 1e-3f * Math.max(Math.abs(a), Math.abs(b));
    }
}
