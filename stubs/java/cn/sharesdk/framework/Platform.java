// Stands in for ShareSDK's cn.sharesdk.framework.Platform: a share target known by name
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
