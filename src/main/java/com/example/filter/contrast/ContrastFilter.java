/*
 * Pushes colour values away from or toward mid-grey with one lookup table shared by all three
 * channels, writing a new bitmap and keeping alpha.
 */
package com.example.filter.contrast;

import android.graphics.Bitmap;

public class ContrastFilter {

	public Bitmap applyContrast(Bitmap b, int level) {

		double contrast = level;
		// Level 50 would give 0, which is replaced by 1, so the midpoint yields a factor of 1.0201
		// rather than exactly 1.
		if ((contrast -= 50) == 0) {
			contrast = 1;
		}
		int width = b.getWidth();
		int height = b.getHeight();
		int[] pixels = new int[width * height];
		b.getPixels(pixels, 0, width, 0, 0, width, height);
		int pixel;

		Bitmap bitmap = Bitmap.createBitmap(width, height, b.getConfig());

		contrast = (contrast + 100) / 100;
		// Example: level 100 gives (50+100)/100 = 1.5, squared to 2.25; table entry 0 then maps to
		// (−0.5·2.25+0.5)·255, which is below 0 and clamps to 0.
		contrast *= contrast;

		final int mask = 0xFF;
		int[] gamma = new int[256];
		for (int i = 0; i < 256; i++) {
			double c = i;
			c /= 255;
			c -= 0.5;
			c *= contrast;
			c += 0.5;
			c *= 255;

			if (c < 0) {
				c = 0;
			}
			if (c > 255) {
				c = 255;
			}
			gamma[i] = (int) c;
		}

		for (int y = 0; y < height; y++) {

			for (int x = 0; x < width; x++) {

				int index = y * width + x;
				pixel = pixels[index];

				final int ba = (pixel >> 16) & mask;
				final int rt = (pixel >> 8) & mask;
				final int gs = (pixel) & mask;
				final int al = (pixel >> 24) & mask;

				final int resultPixel = al << 24 | gamma[ba] << 16
						| gamma[rt] << 8 | gamma[gs];
				pixels[index] = resultPixel;
			}

		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;

	}
}
