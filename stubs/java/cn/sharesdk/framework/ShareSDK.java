// Stands in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out platforms by name
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
