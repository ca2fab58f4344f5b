/*
 * Holds an update url, a device_version string, an is_force flag and content text. Each reads back
 * as an empty string when unset.
 */
package com.selbelor.cookbook.Beans;

public class VersionInfoM {

    private String url;
    private String device_version;
    /**
     * is_force is a string, not a boolean. device_version is not parsed here, so comparing
     * versions needs parsing outside this class.
     */
    private String is_force;
    private String content;

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDevice_version() {
        return device_version == null ? "" : device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public String getIs_force() {
        return is_force == null ? "" : is_force;
    }

    public void setIs_force(String is_force) {
        this.is_force = is_force;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
