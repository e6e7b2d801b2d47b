/*
 * Holds permission name strings as compile-time constants in a nested class, so callers refer to
 * them as Manifest.permission fields; nothing here checks or grants them.
 */
package com.peldevo.tszy;

public final class Manifest {
    public static final class permission {
        public static final String PROCESS_PUSH_MSG="com.peldevo.tszy.permission.PROCESS_PUSH_MSG";
        /**
         * Unlike the other constants, this value does not begin with the com.peldevo.tszy prefix.
         */
        public static final String tszy="getui.permission.GetuiService.com.viking.tszy";
        public static final String MESSAGE = "com.peldevo.tszy.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.peldevo.tszy.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.peldevo.tszy.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.peldevo.tszy.permission.MIPUSH_RECEIVE";
    }
}
