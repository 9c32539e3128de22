/*
 * Preset with an h_2 stage fixed at 0.5, followed by an a stage whose value ranges from 0.1 to 0.3
 * with intensity.
 */
package com.torlarel.postsnap.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.e.a;
import jp.co.cyberagent.android.gpuimage.e.h_2;

public class McQueenFilter extends PresetFilter {

    public McQueenFilter(Context context, float intensity) {
        super(context, intensity);
        float interpolatedIntensity = interpolate(intensity);

        h_2 filter = new h_2(0.5f);
        a(filter);

        // Only this stage depends on intensity; 0.5 gives 0.1 + 0.2 × 0.5 = 0.2.
        a adjustmentFilter = new a(interpolatedIntensity);
        a(adjustmentFilter);
    }

    @Override
    float getUpperBound() {
        return 0.3f;
    }

    @Override
    float getLowerBound() {
        return 0.1f;
    }
}
