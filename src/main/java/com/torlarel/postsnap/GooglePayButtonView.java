/*
 * A plain view that shows the Google Pay label in white, centred on a black shape with rounded
 * corners.
 */
package com.torlarel.postsnap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Placeholder for the Google Pay button art: a dark rounded shape with a light word. JS wraps it
 * in its own touchable, so the view itself takes no touches.
 */
public class GooglePayButtonView extends TextView {

    public GooglePayButtonView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.BLACK);
        // The 8 is in dp: multiplying by density turns it into pixels, so the corners have the
        // same physical size on every screen.
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText(R.string.google_pay_button);
    }
}
