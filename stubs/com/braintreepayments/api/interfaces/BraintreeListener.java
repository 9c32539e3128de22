// Stand-in for Braintree's BraintreeListener: what a BraintreeFragment calls back.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}
