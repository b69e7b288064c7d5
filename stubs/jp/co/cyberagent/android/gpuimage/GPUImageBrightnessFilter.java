// Stand-in for GPUImage's GPUImageBrightnessFilter (adds brightness). There is no GL here: the
// filter only holds its parameters and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }
}
