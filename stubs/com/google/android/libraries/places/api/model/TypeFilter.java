// Stand-in for Places' TypeFilter.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
