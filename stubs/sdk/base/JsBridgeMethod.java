// Stand-in for the JS-bridge framework's method annotation: names a module method a page may call, whether it answers at once, and who may call it.
package sdk.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsBridgeMethod {

    /** The name the page calls, e.g. "getAppInfo" or "view.setOrientation". */
    String value();

    /** "SYNC": the method returns the JsBridgeResult; anything else: it answers later through JsBridgeContext.callback. */
    String sync() default "ASYNC";

    /** "public": any page; anything else: only pages the safe-url checker accepts. */
    String privilege() default "protected";
}
