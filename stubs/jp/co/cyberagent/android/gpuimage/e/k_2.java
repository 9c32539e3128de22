// Stand-in for GPUImage's vignette filter: fades to black from the start to the end distance.
package jp.co.cyberagent.android.gpuimage.e;

import android.graphics.PointF;

/** Distances are from the centre, in the image's 0..1 coordinates. */
public class k_2 extends PixelFilter {
    private PointF centre;
    private float start;
    private float end;

    public void a(PointF centre) {
        this.centre = centre;
    }

    public void b(float start) {
        this.start = start;
    }

    public void a(float end) {
        this.end = end;
    }

    @Override
    void apply(float[] rgb, float x, float y) {
        float t = Math.max(0f, Math.min(1f, ((float) Math.hypot(x - centre.x, y - centre.y) - start) / (end - start)));
        float fade = t * t * (3f - 2f * t);
        for (int i = 0; i < 3; i++) {
            rgb[i] *= 1f - fade;
        }
    }
}
