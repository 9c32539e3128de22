/*
 * Bridges Google Places address autocomplete to JavaScript. setup initializes Places with an API
 * key, beginAutocompleteSession creates the session token that autocomplete needs, and
 * autocomplete returns address predictions for a query within one country. fetchPlaceDetails then
 * loads only the address components of a chosen place id and flattens them into line1, line2,
 * city, county, country and postcode. Each request creates its own PlacesClient and settles its
 * promise from the task's success or failure listener.
 */
package com.torlarel.postsnap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Arrays;
import java.util.List;

public class PostsnapGooglePlaces extends ReactContextBaseJavaModule {
    
    /**
     * Shared by every autocomplete call until beginAutocompleteSession replaces it; it stays null
     * until that method has run once.
     */
    private AutocompleteSessionToken currentSessionToken;
    
    public PostsnapGooglePlaces(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PostsnapGooglePlaces";
    }
    
    /**
     * Linear search that returns the first component whose type list contains the type, so list
     * order decides when several match, or null when none does; useShortName picks the short form,
     * such as a region code instead of its full name.
     */
    private String getValueForAddressComponentType(List<AddressComponent> components, String type, boolean useShortName) {
        for (AddressComponent component : components) {
            if (component.getTypes().contains(type)) {
                return useShortName ? component.getShortName() : component.getName();
            }
        }

        return null;
    }
    
    @ReactMethod
    public void setup(String apiKey) {
        // Places must be initialized here before the other methods can create a client.
        Places.initialize(this.getReactApplicationContext(), apiKey);
    }
    
    @ReactMethod
    public void beginAutocompleteSession() {
        this.currentSessionToken = AutocompleteSessionToken.newInstance();
    }
    
    @ReactMethod
    public void autocomplete(String query, String countryCode, final Promise promise) {
        // Rejects instead of sending a request without a session token.
        if (this.currentSessionToken == null) {
            promise.reject("-1000", "You must call `beginAutocompleteSession` before attempting to autocomplete");
            return;
        }
        
        // TypeFilter.ADDRESS restricts predictions to addresses, and setCountry limits them to the
        // given country code.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountry(countryCode)
                .setTypeFilter(TypeFilter.ADDRESS)
                .setSessionToken(this.currentSessionToken)
                .setQuery(query)
                .build();

        // A new client is created for each request rather than kept in a field.
        PlacesClient placesClient = Places.createClient(this.getReactApplicationContext());
        final Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
        
        task.addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(FindAutocompletePredictionsResponse response) {
                WritableArray results = Arguments.createArray();
                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                    WritableMap predictionResult = Arguments.createMap();
                    predictionResult.putString("placeId", prediction.getPlaceId());
                    // Passing null as the style span gives unstyled text, so toString yields plain
                    // strings.
                    predictionResult.putString("text", prediction.getFullText(null).toString());
                    predictionResult.putString("primaryText", prediction.getPrimaryText(null).toString());
                    results.pushMap(predictionResult);
                }
                // Resolves an array of {placeId, text, primaryText} maps; a response with no
                // predictions resolves an empty array.
                promise.resolve(results);
            }
        });
        
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                promise.reject(e);
            }
        });
    }
    
    @ReactMethod
    public void fetchPlaceDetails(String placeId, final Promise promise) {
        // Only address components are requested, so the returned Place carries no other fields.
        FetchPlaceRequest request = FetchPlaceRequest.newInstance(
                placeId,
                Arrays.asList(Place.Field.ADDRESS_COMPONENTS)
        );

        PlacesClient placesClient = Places.createClient(this.getReactApplicationContext());
        final Task<FetchPlaceResponse> task = placesClient.fetchPlace(request);
        
        task.addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                AddressComponents addressComponentsObject = response.getPlace().getAddressComponents();
                List<AddressComponent> components = addressComponentsObject != null ? addressComponentsObject.asList() : null;
                String line1 = null, line2 = null, city = null, county = null, country = null, postcode = null;
                
                if (components != null) {
                    // Any field without a matching component type is sent to JS as null.
                    // The street address comes as two components, such as "221B" and "Baker Street".
                    String streetNumber = getValueForAddressComponentType(components, "street_number", false);
                    line1 = getValueForAddressComponentType(components, "route", false);
                    // The street number is prefixed only when both parts exist: a number without a
                    // route is dropped and line1 stays null, and a route without a number is used
                    // unchanged.
                    line1 = streetNumber != null && line1 != null ? streetNumber + " " + line1 : line1;
                    line2 = getValueForAddressComponentType(components, "neighborhood", false);
                    city = getValueForAddressComponentType(components, "locality", false);
                    // Uses the short name of the first-level administrative area, so a region is
                    // sent in its abbreviated form where one exists.
                    county = getValueForAddressComponentType(components, "administrative_area_level_1", true);
                    country = getValueForAddressComponentType(components, "country", false);
                    postcode = getValueForAddressComponentType(components, "postal_code", false);
                }
                
                WritableMap map = Arguments.createMap();
                map.putString("line1", line1);
                map.putString("line2", line2);
                map.putString("city", city);
                map.putString("county", county);
                map.putString("country", country);
                map.putString("postcode", postcode);
                promise.resolve(map);
            }
        });
        
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures reject with the task's exception.
                promise.reject(e);
            }
        });
    }
}
