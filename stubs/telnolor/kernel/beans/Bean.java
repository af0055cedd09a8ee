// Stand-in: the host's bean annotation.
package telnolor.kernel.beans;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Bean {
	String name();

	Class<?> parent() default Object.class;

	boolean active() default true;
}
