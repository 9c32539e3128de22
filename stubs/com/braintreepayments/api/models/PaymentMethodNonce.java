// Stand-in for Braintree's PaymentMethodNonce: a() gives the nonce string.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {
    private final String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String a() {
        return nonce;
    }
}
