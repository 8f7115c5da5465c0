// Stand-in for the JS-bridge framework's context annotation: marks the parameter that receives the call's JsBridgeContext.
package sdk.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface JsContextParam {
}
