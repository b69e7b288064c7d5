// Stand-in for GPUImage's GPUImageToneCurveFilter (per-channel tone curves through control points).
// There is no GL here: the filter only holds the control points it is given and shades nothing.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] redControlPoints;
    private PointF[] blueControlPoints;

    public void setRedControlPoints(PointF[] points) {
        redControlPoints = points;
    }

    public void setBlueControlPoints(PointF[] points) {
        blueControlPoints = points;
    }
}
