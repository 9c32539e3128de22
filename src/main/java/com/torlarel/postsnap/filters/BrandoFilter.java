/*
 * Preset that adds three stages in order: an a stage fixed at -0.05, a k_2 stage centred at (0.5,
 * 0.5) whose two values follow intensity, and a c_2 stage fixed at 1.2.
 */
package com.torlarel.postsnap.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.e.a;
import jp.co.cyberagent.android.gpuimage.e.c_2;
import jp.co.cyberagent.android.gpuimage.e.k_2;

public class BrandoFilter extends PresetFilter {

    public BrandoFilter(Context context, float intensity) {
        super(context, intensity);
        float interpolatedIntensity = interpolate(intensity);

        a adjustmentFilter = new a(-0.05f);
        a(adjustmentFilter);

        k_2 radialFilter = new k_2();
        radialFilter.a(new PointF(0.5f, 0.5f));
        // Bounds 0 and 1 leave intensity unchanged; at 0.5 this passes 0.005, and the next call
        // gets 0.8 + 0.5 × 0.2 = 0.9.
        radialFilter.b(0.01f * interpolatedIntensity);
        radialFilter.a(0.8f + (1.0f - interpolatedIntensity) * 0.2f);
        a(radialFilter);

        c_2 contrastFilter = new c_2(1.2f);
        a(contrastFilter);
    }

    @Override
    float getUpperBound() {
        return 1f;
    }

    @Override
    float getLowerBound() {
        return 0f;
    }
}
