// Stand-in for GPUImage's GPUImageBilateralFilter (an edge-keeping blur that smooths surfaces).
// There is no GL here: the filter only holds its parameters and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBilateralFilter extends GPUImageFilter {
    private final float distanceNormalizationFactor;

    public GPUImageBilateralFilter(float distanceNormalizationFactor) {
        this.distanceNormalizationFactor = distanceNormalizationFactor;
    }
}
