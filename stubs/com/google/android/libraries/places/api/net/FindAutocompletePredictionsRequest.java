// Stand-in for Places' FindAutocompletePredictionsRequest and its builder.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;

public class FindAutocompletePredictionsRequest {
    final String country;
    final TypeFilter typeFilter;
    final AutocompleteSessionToken sessionToken;
    final String query;

    private FindAutocompletePredictionsRequest(Builder builder) {
        country = builder.country;
        typeFilter = builder.typeFilter;
        sessionToken = builder.sessionToken;
        query = builder.query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String country;
        private TypeFilter typeFilter;
        private AutocompleteSessionToken sessionToken;
        private String query;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setTypeFilter(TypeFilter typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
