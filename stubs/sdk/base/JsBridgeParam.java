// Stand-in for the JS-bridge framework's parameter annotation: binds one key of the call's params (or "__all_params__", the whole params object).
package sdk.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface JsBridgeParam {

    String value();
}
