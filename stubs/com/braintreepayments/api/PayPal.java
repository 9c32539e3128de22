// Stand-in for Braintree's PayPal checkout, a payment service that is not rebuilt: the buyer
// cancels, unless a test's own call has set the next answer to a nonce or an error.
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.util.ArrayList;

public class PayPal {
    private static final int PAYPAL_REQUEST_CODE = 13591;
    private static PaymentMethodNonce nextNonce;
    private static Exception nextError;

    /** For tests only: the next checkout creates this nonce. */
    public static void answerWithNonce(PaymentMethodNonce nonce) {
        nextNonce = nonce;
    }

    /** For tests only: the next checkout fails with this error. */
    public static void answerWithError(Exception error) {
        nextError = error;
    }

    /**
     * Calls the listeners at once, before returning, and opens no browser or app; Braintree
     * answers only after the buyer comes back to the activity.
     */
    public static void a(BraintreeFragment fragment, PayPalRequest request) {
        PaymentMethodNonce nonce = nextNonce;
        Exception error = nextError;
        nextNonce = null;
        nextError = null;
        for (BraintreeListener listener : new ArrayList<>(fragment.listeners)) {
            if (nonce != null && listener instanceof PaymentMethodNonceCreatedListener) {
                ((PaymentMethodNonceCreatedListener) listener).onPaymentMethodNonceCreated(nonce);
            } else if (error != null && listener instanceof BraintreeErrorListener) {
                ((BraintreeErrorListener) listener).onError(error);
            } else if (nonce == null && error == null && listener instanceof BraintreeCancelListener) {
                ((BraintreeCancelListener) listener).onCancel(PAYPAL_REQUEST_CODE);
            }
        }
    }
}
