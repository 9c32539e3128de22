// Stand-in for GPUImage's contrast filter: scales each channel's distance from mid grey.
package jp.co.cyberagent.android.gpuimage.e;

public class c_2 extends PixelFilter {
    private final float contrast;

    public c_2(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void apply(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
        }
    }
}
