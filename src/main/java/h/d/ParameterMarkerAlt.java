/*
 * A second element-less, runtime-retained, documented marker for parameters; only its presence on
 * a parameter carries meaning.
 */
package h.d;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParameterMarkerAlt { }
