/*
 * Mirrors a bitmap through a scale matrix whose state persists in fields between calls.
 */
package com.example.filter.flip;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class FlipFilter {

	private float scaleX = 1.0f;
	private float scaleY = 1.0f;

	public Bitmap flip(Bitmap source, int flip) {

		Matrix matrix = new Matrix();

		// Codes 1 and 3 mirror, 2 and 4 undo; other codes reuse the stored state, so 1 then 3
		// mirrors both ways.
		if (flip == 1) {
			scaleX = -1.0f;
		} else if (flip == 2) {
			scaleX = 1.0f;
		} else if (flip == 3) {
			scaleY = -1.0f;
		} else if (flip == 4) {
			scaleY = 1.0f;
		}

		matrix.preScale(scaleX, scaleY);

		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}
}
