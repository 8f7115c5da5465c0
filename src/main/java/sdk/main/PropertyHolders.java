package sdk.main;

import android.animation.PropertyValuesHolder;
import android.animation.TypeConverter;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

public class PropertyHolders {

    /**
     * @return a holder that moves the property's point along the path
     */
    public static <T> PropertyValuesHolder ofPath(Property<T, PointF> property, Path path) {
        return PropertyValuesHolder.ofObject(property, (TypeConverter<PointF, PointF>) null, path);
    }
}
