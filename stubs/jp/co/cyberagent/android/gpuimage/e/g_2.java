// Stand-in for GPUImage's lookup filter: maps each colour through the second image's table.
package jp.co.cyberagent.android.gpuimage.e;

import android.graphics.Color;

/**
 * The table is 512x512, 8x8 tiles of 64x64: blue picks the tile (mixing the two nearest), red runs
 * across it and green down it.
 */
public class g_2 extends j_2 {
    @Override
    void apply(float[] rgb, float x, float y) {
        float blue = rgb[2] * 63f;
        int lowTile = (int) blue;
        int highTile = Math.min(lowTile + 1, 63);
        int low = lookup(lowTile, rgb[0], rgb[1]);
        int high = lookup(highTile, rgb[0], rgb[1]);
        float mix = blue - lowTile;
        rgb[0] = (Color.red(low) + (Color.red(high) - Color.red(low)) * mix) / 255f;
        rgb[1] = (Color.green(low) + (Color.green(high) - Color.green(low)) * mix) / 255f;
        rgb[2] = (Color.blue(low) + (Color.blue(high) - Color.blue(low)) * mix) / 255f;
    }

    private int lookup(int tile, float red, float green) {
        int tileSize = secondWidth / 8;
        int column = tile % 8 * tileSize + Math.round(red * (tileSize - 1));
        int row = tile / 8 * tileSize + Math.round(green * (tileSize - 1));
        return secondPixels[row * secondWidth + column];
    }
}
