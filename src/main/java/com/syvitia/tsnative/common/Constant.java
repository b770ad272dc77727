/*
 * Shared string constants: a version label, picture file extensions, and the image MIME types that
 * match PNG and JPEG.
 */
package com.syvitia.tsnative.common;

public class Constant {


    public final static String VERSION = "Follow IGGSDK 1.7.0";

    public interface PictureFileType{
        String PNG = "png";
        String JPG = "jpg";
    }

    public interface FileMediaType {
        String MEDIA_TYPE_PNG = "image/png";
        String MEDIA_TYPE_JPEG = "image/jpeg";
    }

}
