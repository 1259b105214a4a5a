/*
 * Builds a half-size copy of a bitmap by keeping the pixel at every even x and even y. Pixel
 * bitmaps copy int RGB values; other bitmaps copy palette index bytes and share the source
 * palette.
 */
package com.lanvitec;

/**
 * Halves image resolution by sampling every other pixel.
 */
public class Downscaler {

    public static IndexedBitmap downscaleHalf(IndexedBitmap source) {
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        // Integer division drops an odd last row or column: a 5x3 source gives a 2x1 result.
        int dstW = srcW / 2;
        int dstH = srcH / 2;

        // Checked first because a pixel bitmap's colors are read through getRgbPixels rather than
        // the byte pixels used below.
        if (source instanceof PixelBitmap) {
            PixelBitmap result = new PixelBitmap(dstW, dstH);
            int[] srcPixels = ((PixelBitmap) source).getRgbPixels();
            int[] dstPixels = result.getRgbPixels();

            int dy = 0;
            for (int sy = 0; sy < srcH && dy < dstH; sy += 2, dy++) {
                int dx = 0;
                for (int sx = 0; sx < srcW && dx < dstW; sx += 2, dx++) {
                    dstPixels[dx + dy * dstW] = srcPixels[sx + sy * srcW];
                }
            }
            return result;
        }

        IndexedBitmap result = new IndexedBitmap(dstW, dstH, source.getPalette());
        byte[] srcPixels = source.getPixels();
        byte[] dstPixels = result.getPixels();

        int dy = 0;
        for (int sy = 0; sy < srcH && dy < dstH; sy += 2, dy++) {
            int dx = 0;
            for (int sx = 0; sx < srcW && dx < dstW; sx += 2, dx++) {
                dstPixels[dx + dy * dstW] = srcPixels[sx + sy * srcW];
            }
        }
        return result;
    }
}
