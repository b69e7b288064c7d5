// Stand-in for GPUImage's GPUImageSharpenFilter (sharpens edges). There is no GL here: the filter
// only holds its parameters and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }
}
