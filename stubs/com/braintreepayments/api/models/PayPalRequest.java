// Stand-in for Braintree's PayPalRequest: the amount, with a(currencyCode) and b(intent). The
// stand-in's checkout answers the same whatever they are, so they are not kept.
package com.braintreepayments.api.models;

public class PayPalRequest {
    public PayPalRequest(String amount) {
    }

    public PayPalRequest a(String currencyCode) {
        return this;
    }

    public PayPalRequest b(String intent) {
        return this;
    }
}
