// Stands in for PictureSelector v2 com.luck.picture.lib.entity.LocalMedia: a picked file and its MIME type
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return null;
    }

    public String getPictureType() {
        return pictureType;
    }
}
