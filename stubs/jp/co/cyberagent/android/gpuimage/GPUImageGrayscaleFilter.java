// Stand-in for GPUImage's GPUImageGrayscaleFilter (turns colours to their luminance). There is no
// GL here: the filter shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
