/* Stand-in for the ORM library's column annotation: marks a model field kept in its table. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Required here; in the library it defaults to the field's own name.
     */
    String name();
}
