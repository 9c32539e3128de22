// Stand-in for Braintree's BraintreeFragment, a payment service that is not rebuilt: one fragment
// an activity, holding the listeners that PayPal's answer goes to.
package com.braintreepayments.api;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeListener;

import java.util.ArrayList;
import java.util.List;

public class BraintreeFragment extends Fragment {
    private static final String TAG = "BraintreeFragment";
    final List<BraintreeListener> listeners = new ArrayList<>();

    public static BraintreeFragment newInstance(AppCompatActivity activity, String authorization)
            throws InvalidArgumentException {
        // Rejects only a null or empty authorization; Braintree also rejects one that does not
        // parse as a tokenization key or client token.
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Tokenization Key or Client Token was invalid.");
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (!(fragment instanceof BraintreeFragment)) {
            fragment = new BraintreeFragment();
            fragmentManager.add(fragment, TAG);
        }
        return (BraintreeFragment) fragment;
    }

    /** Adds a listener. */
    public void a(BraintreeListener listener) {
        listeners.add(listener);
    }

    /** Removes a listener. */
    public void b(BraintreeListener listener) {
        listeners.remove(listener);
    }
}
