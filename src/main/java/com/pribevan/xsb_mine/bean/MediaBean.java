/*
 * Holds a media kind and a local file path, both fixed at construction. It is Serializable, so it
 * can be put into a Bundle or an Intent extra.
 */
package com.pribevan.xsb_mine.bean;

import java.io.Serializable;

/**
 * 本地图片或视频
 */
public class MediaBean implements Serializable {
    public enum Type {
        Image, Video
    }

    private final Type type;
    private final String file;

    public MediaBean(Type type, String file) {
        this.type = type;
        this.file = file;
    }

    public Type getType() {
        return type;
    }

    public String getFile() {
        return file;
    }
}
