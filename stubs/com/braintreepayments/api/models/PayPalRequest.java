// Stand-in for Braintree's PayPalRequest: the amount, with a(currencyCode) and b(intent).
package com.braintreepayments.api.models;

public class PayPalRequest {
    private final String amount;
    private String currencyCode;
    private String intent;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest a(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public PayPalRequest b(String intent) {
        this.intent = intent;
        return this;
    }
}
