// Stand-in for GPUImage's GPUImageVignetteFilter (fades the edges to a colour between a start and
// an end distance from a centre). There is no GL here: the filter only holds its parameters and
// shades nothing.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF center;
    private final float[] color;
    private final float start;
    private final float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }
}
