/*
 * compressImage decodes the file once, then re-encodes the same bitmap until it fits the size or
 * reaches the quality floor, and returns the bytes as an in-memory stream.
 */
package com.syvitia.tsnative.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Prepares pictures for upload.
 */
public class IGGImageUtils {
    private static final int MIN_QUALITY = 10;

    /**
     * Decodes the picture at path, scaled down by inSampleSize, and encodes it as JPEG at quality,
     * lowering the quality step by step while the result is over maxSizeKb kilobytes.
     */
    public static InputStream compressImage(String path, int maxSizeKb, int inSampleSize, int quality) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 become 1, the full size; a value of 2 decodes half the width and half the
        // height.
        options.inSampleSize = Math.max(1, inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // Any file BitmapFactory cannot decode, whether absent or not a picture, is reported
            // as FileNotFoundException.
            throw new FileNotFoundException("not a picture: " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int q = quality;
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        // Quality drops by 10 while it is above 10. Starting from 80 it can reach 10; starting
        // from 85 it steps through 75 down to 15 and then 5. The result may still exceed the
        // limit.
        while (out.size() > maxSizeKb * 1024 && q > MIN_QUALITY) {
            q -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        }
        // The pixels are freed here; the returned stream holds only the encoded bytes.
        bitmap.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }
}
