// Stand-in for the Places client, whose server can't be had here: it looks addresses up in a small
// table of its own, in two countries.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    // Place id, street address, neighborhood, locality, administrative area (name and short
    // name), country (name and code), postal code.
    private static final String[][] ADDRESSES = {
            {"gb-1", "221B Baker Street", "Marylebone", "London", "England", "ENG", "United Kingdom", "GB", "NW1 6XE"},
            {"gb-2", "10 Downing Street", "Westminster", "London", "England", "ENG", "United Kingdom", "GB", "SW1A 2AA"},
            {"gb-3", "1 Princes Street", "New Town", "Edinburgh", "Scotland", "SCT", "United Kingdom", "GB", "EH2 2EQ"},
            {"us-1", "1 Baker Street", "Cow Hollow", "San Francisco", "California", "CA", "United States", "US", "94123"},
            {"us-2", "350 Fifth Avenue", "Midtown", "New York", "New York", "NY", "United States", "US", "10118"},
    };

    private static String fullText(String[] address) {
        return address[1] + ", " + address[3] + ", " + address[6];
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (String[] address : ADDRESSES) {
            String text = fullText(address).toLowerCase(Locale.ROOT);
            // A request with no country set has a null country here, so nothing matches, while
            // Places then searches all countries.
            boolean matches = address[7].equalsIgnoreCase(request.country);
            // Every query word must appear in the full text. For example, "baker st" in GB matches
            // only gb-1, because gb-2 and gb-3 lack "baker".
            for (String word : request.query.toLowerCase(Locale.ROOT).split("\\s+")) {
                matches &= text.contains(word);
            }
            if (matches) {
                predictions.add(new AutocompletePrediction(address[0], fullText(address), address[1]));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (String[] address : ADDRESSES) {
            if (address[0].equals(request.placeId)) {
                // The street address comes as its number and its route.
                String[] street = address[1].split(" ", 2);
                AddressComponents components = new AddressComponents(Arrays.asList(
                        component(street[0], street[0], "street_number"),
                        component(street[1], street[1], "route"),
                        component(address[2], address[2], "neighborhood"),
                        component(address[3], address[3], "locality"),
                        component(address[4], address[5], "administrative_area_level_1"),
                        component(address[6], address[7], "country"),
                        component(address[8], address[8], "postal_code")));
                return Tasks.forResult(new FetchPlaceResponse(new Place(components)));
            }
        }
        // An unknown id fails with a plain Exception here, where Places fails with an
        // ApiException.
        return Tasks.forException(new Exception("NOT_FOUND: no place with id " + request.placeId));
    }

    private static AddressComponent component(String name, String shortName, String type) {
        return new AddressComponent(name, shortName, Arrays.asList(type));
    }
}
