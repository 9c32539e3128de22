/*
 * Base of the preset filters: each subclass supplies the values for intensity 0 and 1, calls
 * interpolate in its constructor and adds its stages through a(...). createFilter picks the
 * subclass for a FilterPreset and passes on any IOException its constructor declares.
 */
package com.torlarel.postsnap.filters;

import android.content.Context;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.e.e_2;

public abstract class PresetFilter extends e_2 {
    PresetFilter(Context context, float intensity) {}

    // Value used at intensity 1.
    abstract float getUpperBound();
    // Value used at intensity 0.
    abstract float getLowerBound();

    /**
     * Linear mapping with no clamping, so intensity outside 0 to 1 goes past the bounds; e.g. 1.5
     * with bounds 0.3 and 1 gives 0.3 + 0.7 × 1.5 = 1.35.
     */
    protected float interpolate(float intensity) {
        float lowerBound = getLowerBound();
        float upperBound = getUpperBound();
        float delta = upperBound - lowerBound;
        return lowerBound + delta * intensity;
    }

    public static PresetFilter createFilter(Context context, FilterPreset preset, float intensity) throws IOException {
        // A null preset throws NullPointerException from the switch; each of the seven constants
        // has its own case.
        switch (preset) {
            case BOGART:
                return new BogartFilter(context, intensity);
            case BRANDO:
                return new BrandoFilter(context, intensity);
            case GABLE:
                return new GableFilter(context, intensity);
            case GRANT:
                return new GrantFilter(context, intensity);
            case LEWIS:
                return new LewisFilter(context, intensity);
            case MCQUEEN:
                return new McQueenFilter(context, intensity);
            case WASHINGTON:
                return new WashingtonFilter(context, intensity);
        }

        return null;
    }
}
