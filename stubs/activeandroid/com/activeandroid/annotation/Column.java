// Small replacement of ActiveAndroid written for this project: marks a model field stored as a column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Required here; real ActiveAndroid's Column defaults name to "".
     */
    String name();

    boolean index() default false;
}
