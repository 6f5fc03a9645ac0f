/*
 * Runtime-visible class annotation, inherited by subclasses, that lists classes and names a type
 * depends on; both lists default to empty.
 */
package fr.pcsoft.wdjava.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface Dependencies {
    Class[] classes() default {};

    String[] names() default {};
}
