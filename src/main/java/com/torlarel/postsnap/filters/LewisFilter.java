/*
 * Preset that adds an a stage whose value follows intensity, then a g_2 stage loaded with the
 * lookup_lewis raw resource.
 */
package com.torlarel.postsnap.filters;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.torlarel.postsnap.R;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.e.a;
import jp.co.cyberagent.android.gpuimage.e.g_2;
import jp.co.cyberagent.android.gpuimage.e.j_2;

public class LewisFilter extends PresetFilter {

    public LewisFilter(Context context, float intensity) throws IOException {
        super(context, intensity);
        float interpolatedIntensity = interpolate(intensity);

        // Bounds are symmetric around zero: intensity 0 gives −0.3, 0.5 gives −0.3 + 0.6 × 0.5 =
        // 0, and 1 gives 0.3.
        a adjustmentFilter = new a(interpolatedIntensity);
        a(adjustmentFilter);

        // Added after the a stage, the reverse of GrantFilter, where the lookup stage comes first.
        j_2 lookupFilter = new g_2();
        lookupFilter.a(BitmapFactory.decodeResource(context.getResources(), R.raw.lookup_lewis));
        a(lookupFilter);
    }

    @Override
    float getUpperBound() {
        return 0.3f;
    }

    @Override
    float getLowerBound() {
        return -0.3f;
    }
}
