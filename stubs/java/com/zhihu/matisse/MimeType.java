/**
 * Stand-in for com.zhihu.matisse.MimeType (not served by any registry): the image types the
 * picker can be limited to, each with its MIME string.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Image types only; the library also lists video types.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    HEIC("image/heic");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }

    /** Every image type. */
    public static Set<MimeType> ofImage() {
        Set<MimeType> images = EnumSet.noneOf(MimeType.class);
        for (MimeType type : values()) {
            if (type.mimeTypeName.startsWith("image/")) {
                images.add(type);
            }
        }
        return images;
    }
}
