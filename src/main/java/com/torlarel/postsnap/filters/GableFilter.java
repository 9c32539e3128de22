/*
 * Preset with one h_2 stage whose value falls as intensity rises, because the lower bound 1
 * exceeds the upper bound 0.5; intensity 0.5 gives 1 − 0.5 × 0.5 = 0.75.
 */
package com.torlarel.postsnap.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.e.h_2;

public class GableFilter extends PresetFilter {

    public GableFilter(Context context, float intensity) {
        super(context, intensity);
        float interpolatedIntensity = interpolate(intensity);
        h_2 filter = new h_2(interpolatedIntensity);
        a(filter);
    }

    @Override
    float getUpperBound() {
        return 0.5f;
    }

    @Override
    float getLowerBound() {
        return 1f;
    }
}
