package brinerix.schimgui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows the message beside an option whose value does not match the regex, or for which the named
 * method (on the option's object or the config's root, taking the value) returns false.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Validate {
    String message();

    String regex() default "";

    String method() default "";
}
