// Stand-in for a "may be null" marker annotation of an unpublished compat library.
package compat.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NullableArg {
}
