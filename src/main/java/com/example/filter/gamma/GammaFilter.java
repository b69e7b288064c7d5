/*
 * Applies a gamma curve through per-channel lookup tables and writes a new bitmap that keeps
 * alpha. All three tables are built from the same factor, so every channel gets the same curve.
 */
package com.example.filter.gamma;

import android.graphics.Bitmap;

public class GammaFilter {

	private float blueFactor = 1.0f;

	private float greenFactor = 1.0f;

	private int holder = 100;

	private float redFactor = 1.0f;

	public Bitmap applyGamma(Bitmap src, int value) {

		redFactor = value;
		if (redFactor == 0) {
			redFactor = 1;
		}
		// holder/10 is 10, so the factor is value/10; a value of 0 is first replaced by 1, giving
		// 0.1.
		redFactor /= (float) (holder / 10);

		greenFactor = redFactor;
		blueFactor = redFactor;

		Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				src.getConfig());
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];

		int pix;
		int A, R, G, B;
		int[] colorsR = new int[256];
		int[] colorsG = new int[256];
		int[] colorsB = new int[256];
		// Example: value 20 gives factor 2, so k = 64 maps to sqrt(0.25)·256 = 128. Value 10 gives
		// factor 1, where each entry equals k, capped at 255.
		for (int k = 0; k < 256; ++k) {
			double d = k;
			d /= 256;

			colorsR[k] = (0) | (int) Math.min(255,
					(Math.pow(d, 1f / redFactor) * 256));
			colorsG[k] = (0) | (int) Math.min(255,
					(Math.pow(d, 1f / greenFactor) * 256));
			colorsB[k] = (0) | (int) Math.min(255,
					(Math.pow(d, 1f / blueFactor) * 256));

		}

		src.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int x = 0; x < height; x++) {
			for (int y = 0; y < width; y++) {

				int index = x * width + y;
				pix = pixels[index];
				A = (pix >> 24) & 0xff;

				R = (pix >> 16) & 0xff;
				B = pix & (0xff);

				G = (pix >> 8) & 0xff;

				pixels[index] = (A << 24) | colorsR[R] << 16
						| colorsG[G] << 8 | colorsB[B];
			}
		}

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

}
