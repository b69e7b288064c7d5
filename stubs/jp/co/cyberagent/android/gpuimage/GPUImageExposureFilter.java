// Stand-in for GPUImage's GPUImageExposureFilter (lightens or darkens by exposure stops). There is
// no GL here: the filter only holds its parameters and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private final float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }
}
