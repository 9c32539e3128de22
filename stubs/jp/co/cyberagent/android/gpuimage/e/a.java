// Stand-in for GPUImage's brightness filter: adds its value to each channel.
package jp.co.cyberagent.android.gpuimage.e;

public class a extends PixelFilter {
    private final float brightness;

    public a(float brightness) {
        this.brightness = brightness;
    }

    @Override
    void apply(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += brightness;
        }
    }
}
