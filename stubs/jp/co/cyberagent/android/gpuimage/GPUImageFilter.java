// Stand-in for GPUImage's GPUImageFilter (an OpenGL shader filter). There is no GL here: a filter
// is only held by GPUImageView and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
