// Stand-in for GPUImage's sepia filter: mixes each pixel towards its sepia tone by the intensity.
package jp.co.cyberagent.android.gpuimage.e;

public class i_2 extends PixelFilter {
    private final float intensity;

    public i_2(float intensity) {
        this.intensity = intensity;
    }

    @Override
    void apply(float[] rgb, float x, float y) {
        float r = rgb[0];
        float g = rgb[1];
        float b = rgb[2];
        float[] sepia = {
                0.393f * r + 0.769f * g + 0.189f * b,
                0.349f * r + 0.686f * g + 0.168f * b,
                0.272f * r + 0.534f * g + 0.131f * b
        };
        for (int i = 0; i < 3; i++) {
            rgb[i] += (sepia[i] - rgb[i]) * intensity;
        }
    }
}
