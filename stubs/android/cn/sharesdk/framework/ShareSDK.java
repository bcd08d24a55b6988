/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (MobTech share service; not served by any registry here).
 * Plain stand-in: no network, no WeChat. Platform.share(..) hands the share to the platform's listener (onComplete)
 * and records it here (lastPlatform / lastShareParams) so that tests can read what the app shared.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** The platform of the last share (null before any share). */
    public static volatile Platform lastPlatform;
    /** The parameters of the last share (null before any share). */
    public static volatile Platform.ShareParams lastShareParams;

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return new Platform(name);
    }
}
