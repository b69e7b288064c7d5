// Stand-in for GPUImage's GPUImageHueFilter (turns hues by an angle in degrees). There is no GL
// here: the filter only holds its parameters and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private final float hue;

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }
}
