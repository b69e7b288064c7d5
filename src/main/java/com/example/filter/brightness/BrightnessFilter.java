/*
 * Shifts the red, green and blue of every pixel by value minus 50, clamping each to 0–255 and
 * keeping alpha, and writes the result to a new bitmap of the same size and config.
 */
package com.example.filter.brightness;

import android.graphics.Bitmap;

public class BrightnessFilter {

	public Bitmap applyBrightness(Bitmap src, int value) {

		int brightness = value - 50;

		int A, R, G, B;
		int pixel;

		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];

		Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				src.getConfig());
		src.getPixels(pixels, 0, width, 0, 0, width, height);

		// The outer loop walks rows despite its name. Example: value 80 adds 30, so a red of 240
		// clamps to 255 and a red of 100 becomes 130.
		for (int x = 0; x < height; x++) {
			for (int y = 0; y < width; y++) {

				pixel = pixels[x * width + y];
				A = (pixel >> 24) & 0xff;
				R = ((pixel >> 16) & 0xff) + brightness;
				if (R > 255) {
					R = 255;
				} else if (R < 0) {
					R = 0;
				}

				G = ((pixel >> 8) & 0xff) + brightness;
				if (G > 255) {
					G = 255;
				} else if (G < 0) {
					G = 0;
				}

				B = ((pixel) & 0xff) + brightness;
				if (B > 255) {
					B = 255;
				} else if (B < 0) {
					B = 0;
				}
				pixels[x * width + y] = (A << 24) | (R << 16) | (G << 8) | B;
			}
		}

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
