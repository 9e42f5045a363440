/*
 * Exposes one permission name string as a constant for code to reference.
 */
package com.raldalor.jianzhitong;

public final class Manifest {
    public static final class permission {
        public static final String jianzhitong="getui.permission.GetuiService.com.raldalor.jianzhitong";
    }
}
