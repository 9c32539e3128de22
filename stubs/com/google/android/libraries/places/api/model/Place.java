// Stand-in for Places' Place: a place's address components.
package com.google.android.libraries.places.api.model;

public class Place {
    /**
     * Places' own Field enum has many more values.
     */
    public enum Field {
        ADDRESS_COMPONENTS
    }

    private final AddressComponents addressComponents;

    public Place(AddressComponents addressComponents) {
        this.addressComponents = addressComponents;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }
}
