// Stand-in for GPUImage's GPUImageColorMatrixFilter (multiplies colours by a 4x4 matrix, mixed in
// by an intensity). There is no GL here: the filter only holds its parameters and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorMatrixFilter extends GPUImageFilter {
    private final float intensity;
    private final float[] colorMatrix;

    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }
}
