package brinerix.schimgui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows a List&lt;String&gt; option as checkboxes, one per option. With allowCustom, entries can be added;
 * they are kept in the List&lt;String&gt; field named by customEntriesField.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MultiSelect {
    String[] options() default {};

    boolean allowCustom() default false;

    String customEntriesField() default "";
}
