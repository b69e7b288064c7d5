// Stand-in for GPUImage's GPUImageHazeFilter (adds or removes haze; a negative distance adds it).
// There is no GL here: the filter only holds its parameters and shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHazeFilter extends GPUImageFilter {
    private final float distance;
    private final float slope;

    public GPUImageHazeFilter(float distance, float slope) {
        this.distance = distance;
        this.slope = slope;
    }
}
