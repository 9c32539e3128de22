/*
 * Checks the PayPal path of PostsnapBraintree and the GooglePayButton view through the running
 * app. presentPaypal calls the module as JS would, with a fixed amount and currency, and returns a
 * JsPromise that the tests wait on. Answers queued on PayPal through answerWithNonce and
 * answerWithError decide how the next checkout settles. settleCount shows that a promise already
 * settled is not settled again by later answers or callbacks.
 */
package com.torlarel.postsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.UIManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    private JsPromise presentPaypal(String token) {
        JsPromise promise = new JsPromise();
        TestApp.module(PostsnapBraintree.class).presentPaypal(token, "12.50", "GBP", promise);
        return promise;
    }

    @Test
    public void paypalSettlesByTheBuyersAnswer() throws Exception {
        TestApp.launch();
        // With no answer queued, checkout resolves with didCancel true rather than rejecting.
        JsPromise cancelled = presentPaypal("sandbox_token").await();
        assertTrue(cancelled.map().getBoolean("didCancel"));

        PayPal.answerWithNonce(new PaymentMethodNonce("nonce-123"));
        JsPromise paid = presentPaypal("sandbox_token").await();
        assertFalse(paid.map().getBoolean("didCancel"));
        assertEquals("nonce-123", paid.map().getString("nonce"));

        PayPal.answerWithError(new Exception("declined"));
        // An error answer rejects with code "500", and the earlier paid promise still counts a
        // single settlement.
        assertEquals("500", presentPaypal("sandbox_token").await().code);
        assertEquals(1, paid.settleCount);
    }

    @Test
    public void paypalRejectsBeforeCheckout() throws Exception {
        TestApp.launch();
        // An empty token is rejected with code "1000".
        assertEquals("1000", presentPaypal("").await().code);
        // Once another ReactActivity, not MainActivity, has been set up, a valid token is rejected
        // with the same code.
        Robolectric.buildActivity(OtherActivity.class).setup();
        assertEquals("1000", presentPaypal("sandbox_token").await().code);
    }

    @Test
    public void destroyedHostNoLongerListens() throws Exception {
        MainActivity activity = TestApp.launch().get();
        JsPromise promise = presentPaypal("sandbox_token").await();
        // The host is cleared before PayPal.a runs with a new fragment on the same activity; the
        // earlier promise must stay at one settlement.
        TestApp.host().clear();
        PayPal.a(BraintreeFragment.newInstance(activity, "sandbox_token"), new PayPalRequest("1"));
        assertEquals(1, promise.settleCount);
    }

    @Test
    public void googlePayButtonShowsItsWordOnADarkShape() {
        TestApp.launch();
        UIManagerModule uiManager = TestApp.module(UIManagerModule.class);
        // View tag 7 is created the way JS creates a GooglePayButton, and it is fetched once the
        // main looper runs the UI block.
        uiManager.createView(7, "GooglePayButton", new WritableNativeMap());
        View[] button = new View[1];
        uiManager.addUIBlock(resolver -> button[0] = resolver.resolveView(7));
        shadowOf(Looper.getMainLooper()).idle();
        button[0].measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        button[0].layout(0, 0, 300, 60);
        Bitmap bitmap = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        button[0].draw(new Canvas(bitmap));

        assertEquals("Buy with Google Pay", ((TextView) button[0]).getText().toString());
        // (20, 30) lies on the black shape, while the (0, 0) corner stays transparent, outside the
        // shape.
        assertEquals(Color.BLACK, bitmap.getPixel(20, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        boolean lightText = false;
        // Scans the middle row for any pixel with red above 200, which the black fill cannot give,
        // so light text must be present.
        for (int x = 0; x < 300; x++) {
            lightText |= Color.red(bitmap.getPixel(x, 30)) > 200;
        }
        assertTrue(lightText);
    }

    /**
     * A ReactActivity other than MainActivity; it is public and static so Robolectric can create
     * it.
     */
    public static class OtherActivity extends ReactActivity {
    }
}
