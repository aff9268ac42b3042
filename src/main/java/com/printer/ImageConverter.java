/*
 * Turns Android bitmaps into packed one-bit-per-pixel data for a printer with a fixed dot width. A
 * file is decoded with subsampling, then scaled down or centred on a white canvas of maxWidth,
 * converted to gray, split at a level chosen by Otsu's method, and packed eight pixels per byte,
 * row by row. A second path takes bitmaps already in memory, such as text drawn by renderText,
 * through binarize and then packBitmapBytes. setMaxImgPrintWidth changes the shared widths for
 * every later call, and each threshold computation overwrites the shared threshold.
 */
package com.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class ImageConverter {
    /**
     * Set by loadScaledBitmap from the bounds-only decode and not read by any code in this class.
     */
    private static int decodedHeight;
    private static int decodedWidth;
    /**
     * Target width in pixels that images are scaled down to or padded out to. It changes together
     * with printWidth.
     */
    private static int maxWidth = 384;
    /**
     * Layout and bitmap width used by renderText.
     */
    private static int printWidth = 384;
    /**
     * Starts at 127. computeThreshold resets it to 0 and then stores each level it picks, and
     * getThreshold exposes the result.
     */
    private static int threshold = 127;

    // Otsu's method on the red channel: picks the level with the largest between-class variance
    private static int computeThreshold(Bitmap bitmap) {
        DebugLog.logTrace();
        // Callers convert the bitmap to gray first, so the red channel holds the gray level and
        // indexes this 256-entry histogram.
        int[] histogram = new int[256];

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int red;
        for (int level = 0; level < 256; level++) {
            histogram[level] = 0;
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                red = Color.red(pixel);
                histogram[red]++;
            }
        }
        int totalPixels = bitmap.getHeight() * bitmap.getWidth();
        int levels = 256;
        float sum = 0.0f;
        for (int level = 0; level < levels; level++) {
            sum += histogram[level] * level;
        }
        // If no level gives a positive variance, 0 is both stored and returned. For example, an
        // image with half its pixels at 0 and half at 255 yields 0: level 0 already gives the
        // largest variance, later levels only tie, and the strict comparison keeps the first.
        threshold = 0;
        int level = 0;
        int best = 0;
        float maxVariance = 0.0f;
        int backgroundWeight = 0;
        float backgroundSum = 0.0f;
        while (level < levels) {
            backgroundWeight += histogram[level];
            // Empty leading levels are skipped. The loop stops once every pixel is in the
            // background, because the foreground mean would divide by zero.
            if (backgroundWeight != 0) {
                int foregroundWeight = totalPixels - backgroundWeight;
                if (foregroundWeight == 0) {
                    break;
                }
                backgroundSum += histogram[level] * level;
                float background = backgroundWeight;
                float foreground = foregroundWeight;
                float meanDifference = (backgroundSum / background) - ((sum - backgroundSum) / foreground);
                // Between-class variance is weight times weight times the squared difference of
                // the two means.
                float variance = background * foreground * meanDifference * meanDifference;
                if (variance > maxVariance) {
                    threshold = level;
                    maxVariance = variance;
                    best = threshold;
                }
            }
            level++;
        }
        return best;
    }

    static Bitmap binarize(Bitmap bitmap, boolean ignoreAlpha, boolean invertBitmap, int thresholdLevel) {
        DebugLog.logTrace();
        DebugLog.logTrace("bIgnoreAlpha : " + ignoreAlpha);
        DebugLog.logTrace("bInvertBitmap : " + invertBitmap);
        DebugLog.logTrace("threshold : " + thresholdLevel);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixel;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                pixel = bitmap.getPixel(x, y);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                int alpha = Color.alpha(pixel);
                // The weights add up to 0.99, so pure white 255 becomes 252 and never quite
                // reaches full brightness.
                int gray = (int) ((red * 0.21d) + (green * 0.71d) + (blue * 0.07d));
                // setPixel edits the bitmap in place, so the caller's bitmap must be mutable and
                // is changed.
                bitmap.setPixel(x, y, Color.argb(alpha, gray, gray, gray));
            }
        }
        // A level of zero or below asks for Otsu's method on the grayed image, which also updates
        // the shared threshold.
        if (thresholdLevel <= 0) {
            thresholdLevel = computeThreshold(bitmap);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixel = bitmap.getPixel(x, y);
                int red = Color.red(pixel);
                int alpha = Color.alpha(pixel);
                // With ignoreAlpha set, a pixel whose alpha is below the level counts as
                // background whatever its colour. Otherwise a pixel brighter than the level is
                // background. invertBitmap swaps which of the two outcomes becomes white.
                boolean white = (ignoreAlpha && alpha < thresholdLevel) ? !invertBitmap : red > thresholdLevel ? !invertBitmap : invertBitmap;
                if (white) {
                    bitmap.setPixel(x, y, Color.WHITE);
                } else {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    protected static Bitmap renderText(String text, Layout.Alignment alignment, TextPaint textPaint) {
        // The caller's paint is copied, so the layout never changes it. A null paint gets black
        // text at size 16.
        TextPaint paint = new TextPaint();
        if (textPaint != null) {
            paint.set(textPaint);
        } else {
            paint.setColor(Color.BLACK);
            paint.setTextSize(16.0f);
        }
        // Lines wrap at printWidth, and the bitmap is exactly as tall as the laid-out text.
        StaticLayout staticLayout = new StaticLayout(text, paint, printWidth, alignment, 1.0f, 1.0f, true);
        Bitmap bitmap = Bitmap.createBitmap(printWidth, staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts transparent, so it is filled white before drawing.
        canvas.drawColor(Color.WHITE);
        staticLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Called only when width exceeds maxWidth, so x is always maxWidth and y keeps the aspect
     * ratio. For example, 1000 by 500 with maxWidth 384 gives a ratio of 2 and a height of 192.
     */
    private static Point computeScaledSize(int width, int height) {
        Point point = new Point();
        float ratio = (float) width / height;
        DebugLog.logTrace(" x : " + width + " y : " + height);
        if (width > maxWidth) {
            DebugLog.logTrace("into fix  width");
            height = (int) (maxWidth / ratio);
        }
        point.x = maxWidth;
        point.y = height;
        DebugLog.logTrace(" af f  x : " + point.x + " y : " + point.y);
        return point;
    }

    static void setMaxImgPrintWidth(int width) {
        // Both widths change together, which keeps rendered text and fitted images the same width
        // for packing.
        maxWidth = width;
        printWidth = width;
    }

    static byte[] toMonochromeBytes(Bitmap bitmap) {
        Bitmap fitted = fitToPrintWidth(bitmap);
        DebugLog.logTrace();
        int width = fitted.getWidth();
        int height = fitted.getHeight();
        // Integer division drops any bits beyond the last whole byte. At 384 pixels wide, each row
        // fills exactly 48 bytes.
        int size = (width * height) / 8;
        DebugLog.logTrace("bmp w : " + width + " h : " + height);
        DebugLog.logTrace("Logo size : " + size);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = fitted.getPixel(x, y);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                int alpha = Color.alpha(pixel);
                int gray = (int) ((red * 0.21d) + (green * 0.71d) + (blue * 0.07d));
                fitted.setPixel(x, y, Color.argb(alpha, gray, gray, gray));
            }
        }
        int computedThreshold = computeThreshold(fitted);
        byte[] data = new byte[size];
        int index = 0;
        byte current = 0;
        int bit = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = fitted.getPixel(x, y);
                int red = Color.red(pixel);
                // A bit is set when alpha is below the computed level or red is at or below it.
                // For example, at level 100 an opaque pixel with red 50 sets its bit, while red
                // 200 does not.
                if (Color.alpha(pixel) >= computedThreshold && red > computedThreshold) {
                    fitted.setPixel(x, y, Color.BLACK);
                } else {
                    fitted.setPixel(x, y, Color.WHITE);
                    current = (byte) (current | (1 << bit));
                }
                // Each byte holds eight pixels, lowest bit first.
                if (bit == 7) {
                    data[index] = current;
                    index++;
                    DebugLog.logTrace("LC: " + index);
                    current = 0;
                    bit = 0;
                } else {
                    bit++;
                }
            }
        }
        return data;
    }

    protected static byte[] packBitmapBytes(Bitmap bitmap) {
        DebugLog.logTrace();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bitmap is expected to be black and white already, for example from binarize.
        int size = (width * height) / 8;
        DebugLog.logTrace("img w : " + width);
        DebugLog.logTrace("img h : " + height);
        DebugLog.logTrace("img size : " + size);
        byte[] data = new byte[size];
        int bit = 0;
        byte current = 0;
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only pure black pixels, with red exactly 0, set a bit. Pixel x=0 maps to bit 0,
                // so a row starting with one black pixel and seven white ones packs to 0x01.
                if (Color.red(bitmap.getPixel(x, y)) == 0) {
                    current = (byte) (current | (1 << bit));
                }
                if (bit == 7) {
                    data[index] = current;
                    index++;
                    current = 0;
                    bit = 0;
                } else {
                    bit++;
                }
            }
        }
        return data;
    }

    static byte[] loadFileBytes(String path) {
        // No bytes for a file that is too small or cannot be decoded
        Bitmap bitmap = loadScaledBitmap(path);
        // The decoded bitmap is already maxWidth wide, so the fitting step in toMonochromeBytes
        // only copies it onto a new canvas at offset zero.
        return bitmap == null ? null : toMonochromeBytes(bitmap);
    }

    static Bitmap fitToPrintWidth(Bitmap bitmap) {
        Bitmap fitted;
        // Wider bitmaps are scaled down without filtering. Narrower ones are centred on a new
        // white bitmap, for example 200 wide on 384 at an offset of 92, which also gives a mutable
        // bitmap for the pixel edits that follow.
        if (bitmap.getWidth() > maxWidth) {
            Point scaledSize = computeScaledSize(bitmap.getWidth(), bitmap.getHeight());
            fitted = Bitmap.createScaledBitmap(bitmap, scaledSize.x, scaledSize.y, false);
        } else {
            fitted = Bitmap.createBitmap(maxWidth, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fitted);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, (maxWidth - bitmap.getWidth()) / 2, 0.0f, null);
        }
        return fitted;
    }

    static Bitmap loadScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels. An undecodable file
        // reports negative sizes and so is rejected by the size check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        decodedHeight = options.outHeight;
        decodedWidth = options.outWidth;
        if (decodedHeight < 8 || decodedWidth < 8) {
            return null;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // Images wider than maxWidth are subsampled. For example, 1600 wide with 384 gives 4.17,
        // rounded to 4, and the scaling below sets the exact width.
        decodeOptions.inSampleSize = decodedWidth <= maxWidth ? 1 : Math.round((float) decodedWidth / maxWidth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A mutable result lets the later pixel edits work on the decoded bitmap itself.
            decodeOptions.inMutable = true;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, decodeOptions);
        // Rounding the sample size can leave the image narrower than maxWidth. For example, 1000
        // wide gives 2.6, rounded to 3, about 333 pixels, which is then padded instead of scaled.
        if (decoded.getWidth() > maxWidth) {
            Point scaledSize = computeScaledSize(decoded.getWidth(), decoded.getHeight());
            return Bitmap.createScaledBitmap(decoded, scaledSize.x, scaledSize.y, false);
        }
        Bitmap padded = Bitmap.createBitmap(maxWidth, decoded.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(decoded, (maxWidth - decoded.getWidth()) / 2, 0.0f, null);
        return padded;
    }

    static int getMaxImgPrintWidth() {
        return maxWidth;
    }

    static int getThreshold() {
        return threshold;
    }
}
