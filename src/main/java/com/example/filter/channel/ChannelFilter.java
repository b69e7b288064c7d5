/*
 * Multiplies one colour channel of every pixel by 1 plus progress/100 and writes a new bitmap,
 * leaving alpha and the other channels unchanged.
 */
package com.example.filter.channel;

import android.graphics.Bitmap;

public class ChannelFilter {

	private float factor;

	public Bitmap applyChannel(Bitmap src, int channel, int progress) {

		factor = progress / 100.0F;

		int A, R, G, B;
		int pixel;

		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];

		Bitmap bitmap = Bitmap.createBitmap(width, height, src.getConfig());
		src.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int x = 0; x < height; x++) {
			for (int y = 0; y < width; y++) {
				pixel = pixels[x * width + y];

				A = (pixel >> 24) & 0xff;

				R = (pixel >> 16) & 0xff;
				// By bit position, channel 1 is red, 2 is green and 3 is blue; any other value
				// copies the pixels unchanged. Example: progress 50 multiplies by 1.5, so 200
				// becomes 300 and clamps to 255.
				if (channel == 1) {
					R = (int) (R * (factor + 1.0F));
					if (R > 255) {
						R = 255;
					}
				}

				G = (pixel >> 8) & 0xff;
				if (channel == 2) {
					G = (int) (G * (factor + 1.0F));
					if (G > 255) {
						G = 255;
					}
				}

				B = (pixel) & 0xff;
				if (channel == 3) {
					B = (int) (B * (factor + 1.0F));
					if (B > 255) {
						B = 255;
					}
				}
				pixels[x * width + y] = (A << 24) | (R << 16) | (G << 8) | B;
			}
		}

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;

	}
}
