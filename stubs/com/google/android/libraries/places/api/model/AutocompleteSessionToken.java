// Stand-in for Places' AutocompleteSessionToken: groups the requests of one session.
package com.google.android.libraries.places.api.model;

public class AutocompleteSessionToken {
    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
