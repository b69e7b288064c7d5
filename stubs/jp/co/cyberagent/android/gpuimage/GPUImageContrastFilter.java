// Stand-in for GPUImage's GPUImageContrastFilter (scales contrast around mid grey). There is no GL
// here: the filter only holds its parameters and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }
}
