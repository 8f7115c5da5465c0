package sdk.main;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

public interface MatrixHolder {
    @NonNull
    Matrix getMatrix();
}
