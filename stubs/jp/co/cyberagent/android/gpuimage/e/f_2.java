// Stand-in for GPUImage's grayscale filter: each pixel becomes the grey of its luminance.
package jp.co.cyberagent.android.gpuimage.e;

public class f_2 extends h_2 {
    public f_2() {
        super(0f);
    }
}
