// Stand-in for an obfuscated support-library marker annotation (written as @y on fields,
// parameters and locals); it carries no behaviour.
package android.support.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface y {
}
