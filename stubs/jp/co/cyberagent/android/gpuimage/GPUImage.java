// Stand-in for GPUImage's renderer: runs its filter over a bitmap's pixels on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.e.PixelFilter;

public class GPUImage {
    private PixelFilter filter;

    public GPUImage(Context context) {
    }

    public void setFilter(PixelFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // Throws when no filter has been set, while GPUImage's default filter returns the image
        // unchanged.
        return filter.applyTo(bitmap);
    }
}
