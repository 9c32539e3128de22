/*
 * Runs each PostsnapImages job on real files in the app cache dir and decodes the files it writes
 * back. image() draws a red left half and a blue right half, so where each colour lands in the
 * output reveals crops, turns and scaling. run() calls a job with a fresh JsPromise and waits, and
 * written() checks the size of the resolved file. fetchLastPhotoTaken reads the media store, which
 * setUp replaces with MediaProvider under the "media" authority. assertColor tolerates a small
 * channel difference to allow for JPEG loss.
 */
package com.torlarel.postsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PostsnapImagesTest {
    private static final int ROTATE_90 = ExifInterface.ORIENTATION_ROTATE_90;
    private PostsnapImages images;

    @Before
    public void setUp() {
        TestApp.launch();
        images = TestApp.module(PostsnapImages.class);
        // The rows list is static and outlives each test, so it is cleared after the provider is
        // registered.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.rows.clear();
    }

    @Test
    public void fetchLastPhotoTakenGivesTheNewestPhotoTurnedByItsExif() throws Exception {
        String uri = image("last.jpg", 80, 40, ROTATE_90);
        // Values follow the order of the module's query projection, because MatrixCursor matches
        // them by position; the stored size is 80x40.
        MediaProvider.rows.add(new Object[] {1, Uri.parse(uri).getPath(), 1000L, "image/jpeg", 80, 40});
        ReadableMap result = run(p -> images.fetchLastPhotoTaken(p)).map();
        assertEquals(uri, result.getString("uri"));
        assertEquals(40, result.getInt("width"));
        // The EXIF quarter turn swaps the reported size from 80x40 to 40x80.
        assertEquals(80, result.getInt("height"));
    }

    @Test
    public void fetchLastPhotoTakenRejectsWithoutAReadablePhoto() throws Exception {
        // No row, a row without a path, and a row whose file is gone.
        String[] paths = {null, null, "/no/such/photo.jpg"};
        String[] messages = {"No images on the device", "Unable to find last taken image", "Last taken image is not readable"};
        for (int i = 0; i < paths.length; i++) {
            MediaProvider.rows.clear();
            // Index 0 leaves the store empty; indexes 1 and 2 add one row, with a null path and
            // with a path to a missing file.
            if (i > 0) {
                MediaProvider.rows.add(new Object[] {1, paths[i], 1000L, "image/jpeg", 80, 40});
            }
            JsPromise promise = run(p -> images.fetchLastPhotoTaken(p));
            assertEquals("1000", promise.code);
            assertEquals(messages[i], promise.message);
        }
    }

    @Test
    public void cropImageWithPercentInsetsKeepsTheInnerPartInTheSourceFormat() throws Exception {
        for (String name : new String[] {"crop.jpg", "crop.png"}) {
            String source = image(name, 80, 40, 0);
            JsPromise promise = run(p -> images.cropImageWithPercentInsets(source,
                    map("left", 0.5, "top", 0, "right", 0, "bottom", 0.25), p));
            assertColor(Color.BLUE, written(promise, 40, 30).getPixel(20, 15));
            // substring(4) drops "crop", so the uri must end in "jpg" or "png" to match its
            // source.
            assertTrue(promise.map().getString("uri").endsWith(name.substring(4)));
        }
    }

    @Test
    public void applyBlackAndWhiteEffectTurnsColoursGrey() throws Exception {
        String source = image("bw.jpg", 80, 40, 0);
        Bitmap bitmap = written(run(p -> images.applyBlackAndWhiteEffect(source, p)), 80, 40);
        // x = 20 is in the red half and x = 60 in the blue half, and each half becomes its own
        // grey.
        assertColor(Color.rgb(54, 54, 54), bitmap.getPixel(20, 20));
        assertColor(Color.rgb(18, 18, 18), bitmap.getPixel(60, 20));
    }

    @Test
    public void applyOverlayBorderPaintsWhiteBandsOverTheEdges() throws Exception {
        String source = image("overlay.jpg", 80, 40, 0);
        Bitmap bitmap = written(run(p -> images.applyOverlayBorder(source, 0.1f, p)), 80, 40);
        // Samples near the left edge and near the bottom edge are white, while x = 12 still shows
        // red; the output keeps the source's 80x40 size.
        assertColor(Color.WHITE, bitmap.getPixel(3, 20));
        assertColor(Color.WHITE, bitmap.getPixel(40, 36));
        assertColor(Color.RED, bitmap.getPixel(12, 20));
    }

    @Test
    public void applyOutlineBorderShrinksTheImageIntoAWhiteMargin() throws Exception {
        String source = image("outline.jpg", 80, 40, 0);
        Bitmap bitmap = written(run(p -> images.applyOutlineBorder(source, 0.1f, p)), 80, 40);
        // Both corners fall in the white margin, (68, 28) lies inside the shrunken image's blue
        // half, and the size stays 80x40.
        assertColor(Color.WHITE, bitmap.getPixel(3, 3));
        assertColor(Color.WHITE, bitmap.getPixel(76, 36));
        assertColor(Color.BLUE, bitmap.getPixel(68, 28));
    }

    @Test
    public void applyCoverTextWritesTheCaptionOnAWhiteBand() throws Exception {
        String source = image("cover.jpg", 200, 200, 0);
        Bitmap bitmap = written(run(p -> images.applyCoverText(source, "WWWWWW", p)), 200, 200);
        // (2, 152) lies inside the white band near the bottom.
        assertColor(Color.WHITE, bitmap.getPixel(2, 152));
        int darkest = 255;
        // Rows 150 to 174 are scanned for the lowest green value. The band is white, 255 in green,
        // so darker pixels there come from the caption.
        for (int y = 150; y < 175; y++) {
            for (int x = 0; x < 200; x++) {
                darkest = Math.min(darkest, Color.green(bitmap.getPixel(x, y)));
            }
        }
        assertTrue("text pixels in the band: " + darkest, darkest < 0xa0);
    }

    @Test
    public void resizeImageCoversTheSizeAndCropsTheCentre() throws Exception {
        String source = image("resize.jpg", 80, 40, 0);
        // Cover scaling by 30 / 40 = 0.75 gives 60x30, and the centre crop keeps x 15 to 45 of
        // that. Red runs up to x 30, so output x 5 is red and output x 25 is blue.
        Bitmap bitmap = written(run(p -> images.resizeImage(source, map("width", 30, "height", 30), p)), 30, 30);
        assertColor(Color.RED, bitmap.getPixel(5, 15));
        assertColor(Color.BLUE, bitmap.getPixel(25, 15));
    }

    @Test
    public void rotateImageTurnsClockwise() throws Exception {
        String source = image("rotate.jpg", 80, 40, 0);
        Bitmap bitmap = written(run(p -> images.rotateImage(source, 90f, p)), 40, 80);
        // A clockwise quarter turn puts the red left half on top of the 40x80 result.
        assertColor(Color.RED, bitmap.getPixel(20, 10));
        assertColor(Color.BLUE, bitmap.getPixel(20, 70));
    }

    @Test
    public void exportImageWithCropRectCropsInFullSizePixelsAfterRotatingWhenTheRectFits() throws Exception {
        // 3000 px wide is sampled by 2, so the rect is halved; turned, the blue half is below.
        String source = image("export.jpg", 3000, 40, 0);
        ReadableMap rect = map("x", 0, "y", 1600, "width", 40, "height", 1400);
        // Turned, the full-size image is 40x3000 with blue from y 1500 down. The rect y 1600 to
        // 3000 is therefore all blue, and halved it comes out 20x700.
        Bitmap bitmap = written(run(p -> images.exportImageWithCropRect(source, rect, 90f, p)), 20, 700);
        assertColor(Color.BLUE, bitmap.getPixel(10, 350));
        ReadableMap tooTall = map("x", 0, "y", 1600, "width", 40, "height", 1600);
        // 1600 + 1600 = 3200 runs past the 3000 px height, so the whole turned image is kept at
        // 20x1500.
        written(run(p -> images.exportImageWithCropRect(source, tooTall, 90f, p)), 20, 1500);
        ReadableMap leftOfTheImage = map("x", -2, "y", 1600, "width", 40, "height", 1400);
        // A negative x also fails to fit and gives the same whole 20x1500 image.
        written(run(p -> images.exportImageWithCropRect(source, leftOfTheImage, 90f, p)), 20, 1500);
    }

    @Test
    public void resampleImageSamplesByPowersOfTwoWithin2048AndTurnsUprightByExif() throws Exception {
        // Halving 4100 gives 2050, still over 2048, so sampling by 4 gives 1025x10. The EXIF
        // quarter turn makes that 10x1025, with the red half on top.
        String source = image("big.jpg", 4100, 40, ROTATE_90);
        JsPromise promise = run(p -> images.resampleImage(source, p));
        assertColor(Color.RED, written(promise, 10, 1025).getPixel(5, 100));
        assertEquals(10, promise.map().getInt("width"));
        assertEquals(1025, promise.map().getInt("height"));
    }

    @Test
    public void everyJobRejectsASourceThatIsMissingOrNotAnImage() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // One map carries the keys of both rect styles, so it serves every job that takes a rect.
        ReadableMap rect = map("left", 0, "top", 0, "right", 0, "bottom", 0, "x", 0, "y", 0, "width", 1, "height", 1);
        // A path with no file behind it, and a file named .jpg that holds text.
        for (String source : new String[] {"file:///no/such/image.jpg", "file://" + text.getPath()}) {
            for (Consumer<JsPromise> job : List.<Consumer<JsPromise>>of(
                    p -> images.cropImageWithPercentInsets(source, rect, p),
                    p -> images.applyBlackAndWhiteEffect(source, p),
                    p -> images.applyOverlayBorder(source, 0.1f, p),
                    p -> images.applyOutlineBorder(source, 0.1f, p),
                    p -> images.applyCoverText(source, "text", p),
                    p -> images.resizeImage(source, rect, p),
                    p -> images.rotateImage(source, 90f, p),
                    p -> images.exportImageWithCropRect(source, rect, 0f, p),
                    p -> images.resampleImage(source, p))) {
                // Every job must reject, and the source is used as the failure message.
                assertNotNull(source, run(job).code);
            }
        }
    }

    /** A file:// image in the cache dir, red on the left half and blue on the right. */
    private static String image(String name, int width, int height, int exifOrientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Blue covers everything from width / 2 to the right edge.
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the file name: PNG for "png" names and JPEG at quality 95
            // otherwise.
            bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        // EXIF is added after the bitmap is written, and 0 means no orientation tag at all.
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return "file://" + file.getPath();
    }

    /** Calls a method as JS does, and waits for its promise to settle. */
    private static JsPromise run(Consumer<JsPromise> method) throws InterruptedException {
        JsPromise promise = new JsPromise();
        method.accept(promise);
        return promise.await();
    }

    /** The file that the resolved promise names, checked to be width x height. */
    private static Bitmap written(JsPromise promise, int width, int height) {
        // A rejected promise fails here with its message as the reason.
        assertNull(promise.message, promise.code);
        Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(promise.map().getString("uri")).getPath());
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
        return bitmap;
    }

    private static ReadableMap map(Object... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Every value is stored as a double, whatever number type was passed.
            map.putDouble((String) keysAndValues[i], ((Number) keysAndValues[i + 1]).doubleValue());
        }
        return map;
    }

    private static void assertColor(int expected, int actual) {
        int difference = 0;
        // Adds the absolute differences of the blue, green and red bytes and ignores alpha. For
        // example, expected 0x0000FF and actual 0x0A0AF0 give 10 + 10 + 15 = 35, which is under
        // the limit of 48.
        for (int shift = 0; shift < 24; shift += 8) {
            difference += Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff));
        }
        assertTrue(Integer.toHexString(actual), difference < 48);
    }

    /** The device's media store: its rows answer every query, in the query's projection. */
    public static class MediaProvider extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are exactly the projection asked for, so every row must hold
            // one value per projected column.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Type, insert, delete and update are not used by the tests and do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
