// Stand-in for uCrop's MimeType helper (com.yalantis.ucrop.util.MimeType), which no registry serves.
package com.yalantis.ucrop.util;

public final class MimeType {
    private MimeType() {
    }

    /** Whether a MIME type such as "image/jpeg" names an image. */
    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }
}
