/*
 * Holds a single permission name string as a constant inside the nested permission class.
 */
package com.telrovo.dyljhs;

public final class Manifest {
    public Manifest() { }
    public static final class permission {
        public static final java.lang.String jxljhs = "getui.permission.GetuiService.com.telrovo.jxljhs";
    }
}
