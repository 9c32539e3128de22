/*
 * Preset that adds a g_2 stage loaded with the lookup_grant raw resource, then an h_2 stage whose
 * value goes from 0.3 to 1 with intensity.
 */
package com.torlarel.postsnap.filters;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.torlarel.postsnap.R;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.e.g_2;
import jp.co.cyberagent.android.gpuimage.e.h_2;
import jp.co.cyberagent.android.gpuimage.e.j_2;

public class GrantFilter extends PresetFilter {

    public GrantFilter(Context context, float intensity) throws IOException {
        super(context, intensity);
        float interpolatedIntensity = interpolate(intensity);

        j_2 lookupFilter = new g_2();
        // The bitmap is decoded from resources on every construction, and this stage is added
        // before the h_2 stage.
        lookupFilter.a(BitmapFactory.decodeResource(context.getResources(), R.raw.lookup_grant));
        a(lookupFilter);

        // Intensity 0.5 gives 0.3 + 0.7 × 0.5 = 0.65 here.
        h_2 filter = new h_2(interpolatedIntensity);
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
