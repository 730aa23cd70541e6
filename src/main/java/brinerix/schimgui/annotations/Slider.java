package brinerix.schimgui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows an int, float or double option as a slider from min to max.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Slider {
    float DEFAULT_MIN = 0f;
    float DEFAULT_MAX = 100f;

    float min() default DEFAULT_MIN;

    float max() default DEFAULT_MAX;
}
