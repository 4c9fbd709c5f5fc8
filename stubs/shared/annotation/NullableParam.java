// Stand-in for a "may be null" parameter annotation of an unpublished shared library.
package shared.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NullableParam {
}
