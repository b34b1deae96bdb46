package com.pribevan.main;

/**
 * Each permission name carries the application id com.pribevan.pujiang, so it must change whenever
 * the id changes.
 */
public final class PermissionNames {
    public static final class Permissions {
        public static final String C2D_MESSAGE = "com.pribevan.pujiang.permission.C2D_MESSAGE";
        public static final String PUSH_MESSAGE = "com.pribevan.pujiang.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.pribevan.pujiang.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.pribevan.pujiang.permission.PROCESS_PUSH_MSG";
        public static final String GETUI_SERVICE = "getui.permission.GetuiService.com.pribevan.pujiang";
    }
}
