// Stand-in for FastImage's FastImageViewManager: the "FastImageView" view manager, whose source
// prop loads a local image (file:// or content:// uri) into the view.
package com.dylanvann.fastimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.io.IOException;
import java.io.InputStream;

public class FastImageViewManager extends SimpleViewManager<FastImageViewWithUrl> {
    @Override
    public String getName() {
        return "FastImageView";
    }

    @Override
    protected FastImageViewWithUrl createViewInstance(ThemedReactContext reactContext) {
        return new FastImageViewWithUrl(reactContext);
    }

    /** Loads source.uri into the view; no source or uri, or one that can't be read, clears it. */
    @ReactProp(name = "source")
    public void setSrc(FastImageViewWithUrl view, ReadableMap source) {
        String uri = source != null && source.hasKey("uri") ? source.getString("uri") : null;
        Bitmap bitmap = null;
        if (uri != null) {
            // Decodes synchronously through the content resolver, so an http uri fails here;
            // FastImage loads any source, remote ones included, asynchronously through Glide.
            try (InputStream in = view.getContext().getContentResolver().openInputStream(Uri.parse(uri))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        view.setImageBitmap(bitmap);
    }
}
