// Stand-in for FastImage's FastImageViewWithUrl: the ImageView that FastImage loads a source into.
package com.dylanvann.fastimage;

import android.content.Context;
import android.widget.ImageView;

public class FastImageViewWithUrl extends ImageView {
    public FastImageViewWithUrl(Context context) {
        super(context);
    }
}
