/*
 * Calls PostsnapGooglePlaces as JS would, with JsPromise standing in for the JS promise. The flow
 * is setup with an API key, an autocomplete session, queries filtered by country, and then details
 * for a returned place ID. The other tests check that autocomplete rejects without a session and
 * that details reject for an unknown place.
 */
package com.torlarel.postsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlacesTest {

    /**
     * Blocks until the promise settles and casts its value. A rejection leaves value null.
     */
    private static ReadableArray autocomplete(PostsnapGooglePlaces places, String query, String country)
            throws InterruptedException {
        JsPromise promise = new JsPromise();
        places.autocomplete(query, country, promise);
        return (ReadableArray) promise.await().value;
    }

    @Test
    public void autocompleteThenFetchPlaceDetails() throws Exception {
        TestApp.launch();
        PostsnapGooglePlaces places = TestApp.module(PostsnapGooglePlaces.class);
        places.setup("test-api-key");
        // Autocomplete needs an open session. The second test shows the rejection without one.
        places.beginAutocompleteSession();

        // The query's casing differs from the results', so matching ignores case. The country code
        // changes which Baker Street comes back.
        ReadableArray british = autocomplete(places, "baker STREET", "GB");
        assertEquals(1, british.size());
        ReadableMap prediction = british.getMap(0);
        assertEquals("221B Baker Street, London, United Kingdom", prediction.getString("text"));
        assertEquals("221B Baker Street", prediction.getString("primaryText"));
        assertEquals("1 Baker Street", autocomplete(places, "baker street", "US").getMap(0).getString("primaryText"));
        // A query that matches nothing resolves with an empty array rather than rejecting.
        assertEquals(0, autocomplete(places, "baker street manchester", "GB").size());

        JsPromise details = new JsPromise();
        // The place ID comes from the prediction, which ties the details call to the autocomplete
        // result.
        places.fetchPlaceDetails(prediction.getString("placeId"), details);
        ReadableMap address = details.await().map();
        assertEquals("221B Baker Street", address.getString("line1"));
        assertEquals("Marylebone", address.getString("line2"));
        assertEquals("London", address.getString("city"));
        assertEquals("ENG", address.getString("county"));
        assertEquals("United Kingdom", address.getString("country"));
        assertEquals("NW1 6XE", address.getString("postcode"));
    }

    @Test
    public void autocompleteNeedsASession() throws Exception {
        TestApp.launch();
        JsPromise promise = new JsPromise();
        TestApp.module(PostsnapGooglePlaces.class).autocomplete("baker street", "GB", promise);
        // No setup and no session: the call rejects with code "-1000".
        assertEquals("-1000", promise.await().code);
    }

    @Test
    public void unknownPlaceRejects() throws Exception {
        TestApp.launch();
        PostsnapGooglePlaces places = TestApp.module(PostsnapGooglePlaces.class);
        places.setup("test-api-key");
        JsPromise promise = new JsPromise();
        places.fetchPlaceDetails("no-such-place", promise);
        // Only checks that the promise rejected with some code, whatever its value.
        assertNotNull(promise.await().code);
    }
}
