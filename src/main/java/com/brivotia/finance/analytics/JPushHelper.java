/*
 * Starts or resumes JPush delivery and ties the device to the logged-in user, with an alias from
 * the user code and tags from the session store. startJPush resumes a stopped service or
 * initialises it. Once a registration id exists it calls bindUser, which sets the static
 * initialized flag. bindAlias and bindAliasAndTags do nothing until that flag is set, so they must
 * follow a startJPush that obtained an id or an explicit bindUser call.
 */
package com.brivotia.finance.analytics;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.base.UserSessionStore;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * JPush的管理
 */
public  final class JPushHelper {

	/**
	 * Set only in bindUser and never reset, not even by stopJPush.
	 */
	private static boolean initialized = false; //是否初始化完成

	// 推送已停止时恢复推送，否则初始化JPush
	public static void startJPush(Context context) {
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.resumePush(context);
		} else {
			JPushInterface.init(context);
		}
		// The registration id can still be empty right after init; in that case binding is skipped
		// and initialized stays false.
		String registrationID = JPushInterface.getRegistrationID(context);
		Logger.log("JPush", "registrationID=" + registrationID);
		System.out.println("registrationID=" + registrationID);
		if (StringUtils.isNotEmpty(registrationID)) {
			bindUser(context, registrationID);
		}
	}
	public static void stopJPush(Context context) {
		JPushInterface.stopPush(context);
	}

	/**
	 * 标记初始化完成，并为当前用户绑定Alias和Tags
	 */
	public static void bindUser(Context context, String registrationID) {
        // The flag is set before the user check, so later alias and tag calls work even if no user
        // was logged in at this point.
        initialized = true;
        String uid = UserSessionStore.getUserCode();
		if(StringUtils.isNotEmpty(uid)) {
			bindAliasAndTags(context, uid, UserSessionStore.getJPushTags());
		}
	}


	public static void bindAlias(Context context, final String alias) {
        if(initialized) {
            // The callback only logs the result code, alias and tags; failures are not retried.
            JPushInterface.setAlias(context, alias, new TagAliasCallback() {

                @Override
                public void gotResult(int arg0, String arg1, Set<String> arg2) {
                    Logger.log("onBind", "arg0=" + arg0 + ",arg1="
                            + arg1 + ",arg2=" + arg2);
                    System.out.println("onBind=" + "arg0=" + arg0 + ",arg1="
                            + arg1 + ",arg2=" + arg2);
                }
            });
        }

	}

	/**
	 *  绑定Alias和Tags，只有其中一项可用时只设置该项
	 */
	public static void bindAliasAndTags(Context context, final String alias, List<String> tags) {
        if(initialized) {
            final Set<String> uTags = new HashSet<String>();
            // Copying into a HashSet drops duplicate tags, e.g. ["a","a","b"] becomes {a, b}.
            if (tags != null && tags.size() > 0) {
                for (String tag : tags) {
                    uTags.add(tag);
                }
            }
            Logger.log("onBind", "tags=" + uTags);
            // With both an alias and tags, both are set in one call; with only an alias, only the
            // alias is set; with only tags, only tags are set; with neither, nothing happens.
            if (StringUtils.isNotEmpty(alias) && tags != null && tags.size() > 0) {
                Logger.log("onBind", "设置alias和tags");
                JPushInterface.setAliasAndTags(context, alias, uTags, new TagAliasCallback() {

                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        Logger.log("onBind", "设置alias和tags成功，alias是:" + alias + "，tags=" + arg2);
                    }
                });
            } else if (StringUtils.isNotEmpty(alias)) {//设置alias
                Logger.log("onBind", "设置alias");
                JPushInterface.setAlias(context, alias, new TagAliasCallback() {

                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        Logger.log("onBind", "arg0=" + arg0 + ",arg1="
                                + arg1 + ",arg2=" + arg2);
                        System.out.println("onBind=" + "arg0=" + arg0 + ",arg1="
                                + arg1 + ",arg2=" + arg2);
                    }
                });
            } else if (tags != null && tags.size() > 0) {//设置tags
                Logger.log("onBind", "设置tags");
                JPushInterface.setTags(context, uTags, new TagAliasCallback() {

                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        Logger.log("onBind", "arg0=" + arg0 + ",arg1="
                                + arg1 + ",arg2=" + arg2.toString());
                    }
                });
            }
        }
	}


}
