// Stand-in: the host's injection mark.
package telnolor.kernel.beans;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
}
