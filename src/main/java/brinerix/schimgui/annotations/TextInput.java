package brinerix.schimgui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows a String option as a text field. A maxLength of 0 allows 256 characters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TextInput {
    String placeholder() default "";

    int maxLength() default 0;

    InputType type() default InputType.TEXT;

    enum InputType {
        TEXT, INTEGER, FLOAT
    }
}
