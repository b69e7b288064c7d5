// Stand-in for GPUImage's GPUImageColorBalanceFilter (shifts red, green and blue in the shadows,
// midtones and highlights). There is no GL here: the filter only holds the shift it is given and
// shades nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter {
    private float[] highlights;

    public void setHighlights(float[] highlights) {
        this.highlights = highlights;
    }
}
