/*
 * Holds one fixed set of defaults. The class has no setters, so the getters always return 2, 80
 * and 0.
 */
package com.syvitia.tsnative.ext.configure;

/**
 * Settings of the support module: how pictures are scaled (inSampleSize) and encoded (JPEG
 * quality) for upload, and which sub category is preselected on the ticket form.
 */
public class IGGConfigure {
    private static final IGGConfigure instance = new IGGConfigure();

    /**
     * As a bitmap inSampleSize, 2 decodes at half width and half height, a quarter of the pixels.
     */
    private int inSampleSize = 2;
    /**
     * JPEG quality runs from 0 to 100.
     */
    private int quality = 80;
    private int subSelectPos = 0;

    public static IGGConfigure sharedInstance() {
        return instance;
    }

    public int getInSampleSize() {
        return inSampleSize;
    }

    public int getQuality() {
        return quality;
    }

    public int getSubSelectPos() {
        return subSelectPos;
    }
}
