// Stands in for JPush's cn.jpush.android.api.JPushInterface: keeps the alias, tags and stopped flag, and answers callbacks with code 0
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String sAlias = "";
    private static Set<String> sTags = new LinkedHashSet<>();
    private static boolean sStopped;

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        // This calls back at once with code 0; JPush answers asynchronously, after its server
        // replies.
        callback.gotResult(0, alias, sTags);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        sTags = new LinkedHashSet<>(tags);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        sAlias = alias;
        sTags = new LinkedHashSet<>(tags);
        callback.gotResult(0, alias, tags);
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }
}
