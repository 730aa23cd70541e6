package brinerix.schimgui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows an option only while the named field (on the option's object or the config's root) is true,
 * or, with a value, while that field's value reads as it. Negate turns the condition around.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VisibleIf {
    String field();

    String value() default "";

    boolean negate() default false;
}
