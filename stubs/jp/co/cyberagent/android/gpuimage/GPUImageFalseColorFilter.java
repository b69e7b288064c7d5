// Stand-in for GPUImage's GPUImageFalseColorFilter (maps luminance onto a blend of two colours).
// There is no GL here: the filter only holds its parameters and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFalseColorFilter extends GPUImageFilter {
    private final float[] firstColor;
    private final float[] secondColor;

    public GPUImageFalseColorFilter(float firstRed, float firstGreen, float firstBlue,
            float secondRed, float secondGreen, float secondBlue) {
        firstColor = new float[] {firstRed, firstGreen, firstBlue};
        secondColor = new float[] {secondRed, secondGreen, secondBlue};
    }
}
