/*
 * Exposes a PayPal checkout to JavaScript through Braintree and settles one promise with the
 * result. presentPaypal stores the caller's promise, builds a BraintreeFragment on the current
 * MainActivity from the client token, registers this module with it and starts a PayPal request
 * for the given amount and currency. Braintree then calls back into onCancel, onError or
 * onPaymentMethodNonceCreated, and each of these settles the stored promise when one is set. The
 * fragment is kept between calls so it can be handled again when a new checkout starts or when the
 * React instance is destroyed.
 */
package com.torlarel.postsnap;

import android.app.Activity;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class PostsnapBraintree extends ReactContextBaseJavaModule
        implements BraintreeCancelListener, BraintreeErrorListener, PaymentMethodNonceCreatedListener {

    private BraintreeFragment braintreeFragment;
    /**
     * Promise of the latest presentPaypal call; each new call replaces it, so the Braintree
     * callbacks settle whichever call came last.
     */
    private Promise promise;

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (braintreeFragment != null) {
            braintreeFragment.b(this);
        }
    }

    public PostsnapBraintree(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PostsnapBraintree";
    }

    @ReactMethod
    public void presentPaypal(String token, String amount, String currencyCode, Promise promise) {
        this.promise = promise;

        Activity activity = this.getCurrentActivity();
        // This also fails when there is no current activity, since null is never an instance of
        // MainActivity.
        if (!(activity instanceof MainActivity)) {
            promise.reject("1000", "Unable to get the correct activity to display the Paypal checkout screen");
            return;
        }

        try {
            if (braintreeFragment != null) {
                braintreeFragment.b(this);
            }

            braintreeFragment = BraintreeFragment.newInstance((MainActivity) activity, token);
            braintreeFragment.a(this);

            PayPalRequest request = new PayPalRequest(amount);
            request.a(currencyCode);
            request.b("authorize");

            PayPal.a(braintreeFragment, request);
        } catch (InvalidArgumentException e) {
            promise.reject("1000", "Error creating the Paypal checkout screen", e);
        }
    }

    @Override
    public void onCancel(int requestCode) {
        if (promise != null) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("didCancel", true);
            // A cancel resolves rather than rejects, so JavaScript reads {didCancel: true} and can
            // tell it apart from an error.
            promise.resolve(map);
        }
    }

    @Override
    public void onError(Exception error) {
        if (promise != null) {
            promise.reject("500", "Error while checking out with Paypal", error);
        }
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce nonce) {
        if (promise != null) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("didCancel", false);
            map.putString("nonce", nonce.a());
            promise.resolve(map);
        }
    }
}
