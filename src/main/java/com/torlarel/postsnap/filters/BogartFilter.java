/*
 * Preset with a single i_2 stage whose value runs from 0.3 at intensity 0 to 1 at intensity 1;
 * e.g. intensity 0.5 gives 0.3 + 0.7 × 0.5 = 0.65.
 */
package com.torlarel.postsnap.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.e.i_2;

public class BogartFilter extends PresetFilter {

    public BogartFilter(Context context, float intensity) {
        super(context, intensity);
        float interpolatedIntensity = interpolate(intensity);
        i_2 filter = new i_2(interpolatedIntensity);
        a(filter);
    }

    @Override
    float getUpperBound() {
        return 1f;
    }

    @Override
    float getLowerBound() {
        return 0.3f;
    }
}
