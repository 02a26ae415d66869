/*
 * Stand-in for the JPush push SDK's alias and tag callback (the SDK is not served by a registry;
 * see JPushInterface).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
