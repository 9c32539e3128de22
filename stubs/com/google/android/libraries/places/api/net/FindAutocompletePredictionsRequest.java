// Stand-in for Places' FindAutocompletePredictionsRequest and its builder. The table has only
// addresses, and keeps no sessions, so the type filter and token are not kept.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;

public class FindAutocompletePredictionsRequest {
    final String country;
    final String query;

    private FindAutocompletePredictionsRequest(String country, String query) {
        this.country = country;
        this.query = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String country;
        private String query;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setTypeFilter(TypeFilter typeFilter) {
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(country, query);
        }
    }
}
