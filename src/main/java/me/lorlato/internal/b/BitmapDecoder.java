/*
 * Decodes image bytes into a Bitmap. It first reads only the bounds to pick a power-of-two sample
 * size for the real decode.
 */
package me.lorlato.internal.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    // Decodes the image, downsampling by powers of two while it stays larger than the requested size.
    public static Bitmap decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        int sampleSize = 1;

        // A non-positive width or height skips sizing, so the image is decoded at full size.
        if (width > 0 && height > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            int origWidth = options.outWidth;
            int origHeight = options.outHeight;


            while (true) {
                // Both halves must exceed the target. For 1000x800 with a 200x200 target, 500x400
                // passes (sample 2) and 250x200 fails, so sampling stops at 2.
                if ((origWidth / 2 > width) && (origHeight / 2 > height)) {
                    origWidth /= 2;
                    origHeight /= 2;
                    sampleSize *= 2;
                } else {
                    break;
                }
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = sampleSize;

        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
