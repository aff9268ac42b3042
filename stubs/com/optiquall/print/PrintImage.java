/*
 * Stand-in for the optiquall print SDK's image converter: dithers a bitmap to one bit a pixel and
 * wraps it in the ESC/POS raster command (GS v 0) that thermal printers take.
 */
package com.optiquall.print;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PrintImage {

	public enum dither {
		floyd_steinberg
	}

	private final Bitmap bitmap;
	private boolean[][] black;

	public PrintImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void PrepareImage(dither method, int threshold) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		float[][] grey = new float[height][width];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int p = bitmap.getPixel(x, y);
				float alpha = Color.alpha(p) / 255f;
				grey[y][x] = 255 - alpha * (255 - (0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p)));
			}
		black = new boolean[height][width];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				float old = grey[y][x];
				black[y][x] = old < threshold;
				float error = old - (black[y][x] ? 0 : 255);
				if (x + 1 < width) grey[y][x + 1] += error * 7 / 16;
				if (y + 1 < height) {
					if (x > 0) grey[y + 1][x - 1] += error * 3 / 16;
					grey[y + 1][x] += error * 5 / 16;
					if (x + 1 < width) grey[y + 1][x + 1] += error / 16;
				}
			}
	}

	public byte[] getPrintImageData() {
		int height = black.length, width = height == 0 ? 0 : black[0].length;
		int rowBytes = (width + 7) / 8;
		byte[] data = new byte[8 + rowBytes * height];
		data[0] = 0x1D;
		data[1] = 0x76;
		data[2] = 0x30;
		data[3] = 0;
		data[4] = (byte) (rowBytes & 0xFF);
		data[5] = (byte) (rowBytes >> 8);
		data[6] = (byte) (height & 0xFF);
		data[7] = (byte) (height >> 8);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (black[y][x])
					data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
		return data;
	}
}
