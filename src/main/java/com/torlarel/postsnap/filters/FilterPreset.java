/*
 * Names the seven filter presets and maps a string to one of them.
 */
package com.torlarel.postsnap.filters;

public enum FilterPreset {
    BOGART("bogart"),
    BRANDO("brando"),
    GABLE("gable"),
    GRANT("grant"),
    LEWIS("lewis"),
    MCQUEEN("mcqueen"),
    WASHINGTON("washington");

    String type;

    FilterPreset(String type) {
        this.type = type;
    }

    /**
     * Matching ignores case, so "Brando" gives BRANDO; an unknown or null string returns null,
     * since equalsIgnoreCase(null) is false.
     */
    public static FilterPreset fromString(String type) {
        for (FilterPreset filterPreset : FilterPreset.values()) {
            if (filterPreset.type.equalsIgnoreCase(type)) {
                return filterPreset;
            }
        }
        return null;
    }
}
