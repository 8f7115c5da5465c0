package sdk.main;

import android.animation.TypeEvaluator;

/**
 * Interpolates two float arrays element by element into the array it was given.
 */
public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    private final float[] reuseArray;

    public FloatArrayEvaluator(float[] reuseArray) {
        this.reuseArray = reuseArray;
    }

    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        float[] result = reuseArray != null ? reuseArray : new float[startValue.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = startValue[i] + (endValue[i] - startValue[i]) * fraction;
        }
        return result;
    }
}
