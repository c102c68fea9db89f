/*
 * Holds the app's permission name for JPush messages as a string constant in a nested class.
 */
package cn.com.zentador.xinhaijiaoyu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.com.zentador.xinhaijiaoyu.permission.JPUSH_MESSAGE";
    }
}
