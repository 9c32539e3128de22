// Stand-in for Places' AutocompletePrediction: a place id with its full and primary text, here
// without styling of the matched parts.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String placeId;
    private final String fullText;
    private final String primaryText;

    public AutocompletePrediction(String placeId, String fullText, String primaryText) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.primaryText = primaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return new SpannableString(fullText);
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return new SpannableString(primaryText);
    }
}
