package com.syneno.maker;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the filters FilterFragment previews: the plain ones by FilterType, and the looks 1 to 16
 * by index. Every look is a filter of its own class, so FilterFragment swaps one look for another.
 */
public class FilterTools {

	public enum FilterType {
		WHITE_BALANCE, MONOCHROME, VIGNETTE, GRAYSCALE, SEPIA
	}

	public interface FilterCallback {
		void onFilterReady(GPUImageFilter filter);
	}

	public static GPUImageFilter createFilter(Context context, FilterType type) {
		switch (type) {
		case WHITE_BALANCE:
			// 5000 K with no tint leaves the colours as they are ("NONE")
			return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
		case MONOCHROME:
			return new GPUImageMonochromeFilter(1.0f, new float[] {0.6f, 0.45f, 0.3f, 1.0f});
		case VIGNETTE:
			return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[] {0.0f, 0.0f, 0.0f},
					0.3f, 0.75f);
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case SEPIA:
		default:
			return new GPUImageSepiaFilter();
		}
	}

	/**
	 * Hands the look at index (1 to 16, in FilterFragment's order) to the callback, at once and on
	 * the calling thread; any other index gives null.
	 */
	public void loadFilter(int index, Context context, FilterCallback callback) {
		GPUImageFilter filter = null;
		switch (index) {
		case 1: // 1977: rosy
			filter = new GPUImageRGBFilter(1.15f, 0.95f, 1.05f);
			break;
		case 2: // AMARO: brighter
			filter = new GPUImageExposureFilter(0.3f);
			break;
		case 3: // BRANNAN: hard contrast
			filter = new GPUImageContrastFilter(1.5f);
			break;
		case 4: // EARLYBIRD: faded, lifted blacks
			GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
			levels.setMin(0.0f, 1.2f, 1.0f, 0.1f, 0.95f);
			filter = levels;
			break;
		case 5: // HEFE: rich colours
			filter = new GPUImageSaturationFilter(1.5f);
			break;
		case 6: // HUDSON: cool highlights
			GPUImageColorBalanceFilter balance = new GPUImageColorBalanceFilter();
			balance.setHighlights(new float[] {-0.1f, 0.0f, 0.15f});
			filter = balance;
			break;
		case 7: // INKWELL: black and white
			filter = new GPUImageColorMatrixFilter(1.0f, new float[] {
					0.3f, 0.59f, 0.11f, 0.0f,
					0.3f, 0.59f, 0.11f, 0.0f,
					0.3f, 0.59f, 0.11f, 0.0f,
					0.0f, 0.0f, 0.0f, 1.0f});
			break;
		case 8: // LOMO: crisp
			filter = new GPUImageSharpenFilter(1.0f);
			break;
		case 9: // LORD KELVIN: warm two-tone
			filter = new GPUImageFalseColorFilter(0.3f, 0.15f, 0.05f, 1.0f, 0.9f, 0.6f);
			break;
		case 10: // NASHVILLE: washed out
			filter = new GPUImageHazeFilter(-0.2f, 0.0f);
			break;
		case 11: // RISE: lighter
			filter = new GPUImageBrightnessFilter(0.1f);
			break;
		case 12: // SIERRA: soft shadows
			filter = new GPUImageHighlightShadowFilter(0.4f, 1.0f);
			break;
		case 13: // SUTRO: darker
			filter = new GPUImageGammaFilter(1.5f);
			break;
		case 14: // TOASTER: hues turned warm
			filter = new GPUImageHueFilter(10.0f);
			break;
		case 15: // VALENCIA: smooth
			filter = new GPUImageBilateralFilter(4.0f);
			break;
		case 16: // XPRO II: cross-processed curves
			GPUImageToneCurveFilter curves = new GPUImageToneCurveFilter();
			curves.setRedControlPoints(new PointF[] {new PointF(0.0f, 0.0f), new PointF(0.25f, 0.15f),
					new PointF(0.75f, 0.85f), new PointF(1.0f, 1.0f)});
			curves.setBlueControlPoints(new PointF[] {new PointF(0.0f, 0.15f), new PointF(1.0f, 0.85f)});
			filter = curves;
			break;
		}
		callback.onFilterReady(filter);
	}
}
