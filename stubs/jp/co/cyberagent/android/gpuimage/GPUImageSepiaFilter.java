// Stand-in for GPUImage's GPUImageSepiaFilter (a brown-toned colour matrix). There is no GL here:
// the filter shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
}
