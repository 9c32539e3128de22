// Stand-in for GPUImage's filter group: applies the filters added to it in order.
package jp.co.cyberagent.android.gpuimage.e;

import java.util.ArrayList;
import java.util.List;

public class e_2 extends PixelFilter {
    private final List<PixelFilter> filters = new ArrayList<>();

    public void a(PixelFilter filter) {
        filters.add(filter);
    }

    @Override
    void apply(float[] rgb, float x, float y) {
        for (PixelFilter filter : filters) {
            filter.applyClamped(rgb, x, y);
        }
    }
}
