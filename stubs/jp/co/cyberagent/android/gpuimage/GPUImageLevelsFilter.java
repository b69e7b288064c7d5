// Stand-in for GPUImage's GPUImageLevelsFilter (Photoshop-style levels: input black, mid and white
// points, output black and white). There is no GL here: the filter only holds its levels and shades
// nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLevelsFilter extends GPUImageFilter {
    private float[] levels;

    public void setMin(float min, float mid, float max, float minOut, float maxOut) {
        levels = new float[] {min, mid, max, minOut, maxOut};
    }
}
