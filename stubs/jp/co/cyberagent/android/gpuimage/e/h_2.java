// Stand-in for GPUImage's saturation filter: 0 gives the luminance grey, 1 the pixel as it is.
package jp.co.cyberagent.android.gpuimage.e;

public class h_2 extends PixelFilter {
    private final float saturation;

    public h_2(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void apply(float[] rgb, float x, float y) {
        float luminance = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
        for (int i = 0; i < 3; i++) {
            rgb[i] = luminance + (rgb[i] - luminance) * saturation;
        }
    }
}
