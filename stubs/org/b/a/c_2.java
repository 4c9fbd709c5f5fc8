// Stand-in for an obfuscated nullness marker annotation (written as @org.b.a.c_2 on adapter
// parameters); it carries no behaviour.
package org.b.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface c_2 {
}
