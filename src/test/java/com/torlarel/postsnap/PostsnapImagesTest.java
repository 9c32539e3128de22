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
    private PostsnapImages images;

    @Before
    public void setUp() {
        TestApp.launch();
        images = TestApp.module(PostsnapImages.class);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.rows.clear();
    }

    @Test
    public void fetchLastPhotoTakenGivesTheNewestPhotoTurnedByItsExif() throws Exception {
        String uri = writeImage("last.jpg", 80, 40, ExifInterface.ORIENTATION_ROTATE_90);
        MediaProvider.rows.add(new Object[] {1, Uri.parse(uri).getPath(), 1000L, "image/jpeg", 80, 40});
        JsPromise promise = new JsPromise();
        images.fetchLastPhotoTaken(promise);
        ReadableMap result = promise.await().map();
        assertEquals(uri, result.getString("uri"));
        assertEquals(40, result.getInt("width"));
        assertEquals(80, result.getInt("height"));
    }

    @Test
    public void fetchLastPhotoTakenRejectsWithoutAReadablePhoto() throws Exception {
        String[][] cases = {
                {null, "No images on the device"},
                {null, "Unable to find last taken image"},
                {"/no/such/photo.jpg", "Last taken image is not readable"}};
        for (int i = 0; i < cases.length; i++) {
            if (i > 0) {
                MediaProvider.rows.add(new Object[] {1, cases[i][0], 1000L, "image/jpeg", 80, 40});
            }
            JsPromise promise = new JsPromise();
            images.fetchLastPhotoTaken(promise);
            promise.await();
            assertEquals("1000", promise.code);
            assertEquals(cases[i][1], promise.message);
            MediaProvider.rows.clear();
        }
    }

    @Test
    public void cropImageWithPercentInsetsKeepsTheInnerPartInTheSourceFormat() throws Exception {
        for (String name : new String[] {"crop.jpg", "crop.png"}) {
            JsPromise promise = new JsPromise();
            images.cropImageWithPercentInsets(writeImage(name, 80, 40, 0),
                    map("left", 0.5, "top", 0, "right", 0, "bottom", 0.25), promise);
            Bitmap bitmap = result(promise, 40, 30);
            assertColor(Color.BLUE, bitmap.getPixel(20, 15));
            assertTrue(promise.map().getString("uri").endsWith(name.substring(4)));
        }
    }

    @Test
    public void applyBlackAndWhiteEffectTurnsColoursGrey() throws Exception {
        JsPromise promise = new JsPromise();
        images.applyBlackAndWhiteEffect(writeImage("bw.jpg", 80, 40, 0), promise);
        Bitmap bitmap = result(promise, 80, 40);
        assertColor(Color.rgb(54, 54, 54), bitmap.getPixel(20, 20));
        assertColor(Color.rgb(18, 18, 18), bitmap.getPixel(60, 20));
    }

    @Test
    public void applyOverlayBorderPaintsWhiteBandsOverTheEdges() throws Exception {
        JsPromise promise = new JsPromise();
        images.applyOverlayBorder(writeImage("overlay.jpg", 80, 40, 0), 0.1f, promise);
        Bitmap bitmap = result(promise, 80, 40);
        for (int[] p : new int[][] {{3, 20}, {76, 20}, {40, 3}, {40, 36}}) {
            assertColor(Color.WHITE, bitmap.getPixel(p[0], p[1]));
        }
        assertColor(Color.RED, bitmap.getPixel(12, 20));
        assertColor(Color.BLUE, bitmap.getPixel(68, 20));
    }

    @Test
    public void applyOutlineBorderShrinksTheImageIntoAWhiteMargin() throws Exception {
        JsPromise promise = new JsPromise();
        images.applyOutlineBorder(writeImage("outline.jpg", 80, 40, 0), 0.1f, promise);
        Bitmap bitmap = result(promise, 80, 40);
        assertColor(Color.WHITE, bitmap.getPixel(3, 3));
        assertColor(Color.WHITE, bitmap.getPixel(76, 36));
        assertColor(Color.RED, bitmap.getPixel(12, 12));
        assertColor(Color.BLUE, bitmap.getPixel(68, 28));
    }

    @Test
    public void applyCoverTextWritesTheCaptionOnAWhiteBand() throws Exception {
        JsPromise promise = new JsPromise();
        images.applyCoverText(writeImage("cover.jpg", 200, 200, 0), "WWWWWW", promise);
        Bitmap bitmap = result(promise, 200, 200);
        assertColor(Color.WHITE, bitmap.getPixel(2, 152));
        assertColor(Color.RED, bitmap.getPixel(50, 100));
        int darkest = 255;
        for (int y = 150; y < 175; y++) {
            for (int x = 0; x < 200; x++) {
                darkest = Math.min(darkest, Color.green(bitmap.getPixel(x, y)));
            }
        }
        assertTrue("text pixels in the band: " + darkest, darkest < 0xa0);
    }

    @Test
    public void resizeImageCoversTheSizeAndCropsTheCentre() throws Exception {
        JsPromise promise = new JsPromise();
        images.resizeImage(writeImage("resize.jpg", 80, 40, 0), map("width", 30, "height", 30), promise);
        Bitmap bitmap = result(promise, 30, 30);
        assertColor(Color.RED, bitmap.getPixel(5, 15));
        assertColor(Color.BLUE, bitmap.getPixel(25, 15));
    }

    @Test
    public void rotateImageTurnsClockwise() throws Exception {
        JsPromise promise = new JsPromise();
        images.rotateImage(writeImage("rotate.jpg", 80, 40, 0), 90f, promise);
        Bitmap bitmap = result(promise, 40, 80);
        assertColor(Color.RED, bitmap.getPixel(20, 10));
        assertColor(Color.BLUE, bitmap.getPixel(20, 70));
    }

    @Test
    public void exportImageWithCropRectCropsInFullSizePixelsAfterRotating() throws Exception {
        // 3000 px wide is sampled by 2, so the rect is halved; turned, the blue half is below.
        JsPromise promise = new JsPromise();
        images.exportImageWithCropRect(writeImage("export.jpg", 3000, 40, 0),
                map("x", 0, "y", 1600, "width", 40, "height", 1400), 90f, promise);
        Bitmap bitmap = result(promise, 20, 700);
        assertColor(Color.BLUE, bitmap.getPixel(10, 350));
    }

    @Test
    public void exportImageWithCropRectThatDoesNotFitExportsTheWholeImage() throws Exception {
        JsPromise promise = new JsPromise();
        images.exportImageWithCropRect(writeImage("whole.jpg", 80, 40, 0),
                map("x", 60, "y", 0, "width", 40, "height", 40), 0f, promise);
        result(promise, 80, 40);
    }

    @Test
    public void resampleImageBringsBothSidesWithin2048ByPowersOfTwo() throws Exception {
        JsPromise promise = new JsPromise();
        images.resampleImage(writeImage("big.jpg", 4100, 40, 0), promise);
        result(promise, 1025, 10);
        assertEquals(1025, promise.map().getInt("width"));
        assertEquals(10, promise.map().getInt("height"));
    }

    @Test
    public void loadedImagesAreTurnedUprightByTheirExif() throws Exception {
        JsPromise promise = new JsPromise();
        images.resampleImage(writeImage("exif.jpg", 80, 40, ExifInterface.ORIENTATION_ROTATE_90), promise);
        Bitmap bitmap = result(promise, 40, 80);
        assertColor(Color.RED, bitmap.getPixel(20, 10));
    }

    @Test
    public void everyJobRejectsASourceThatIsMissingOrNotAnImage() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        for (String source : new String[] {"file:///no/such/image.jpg", "file://" + text.getPath()}) {
            List<Consumer<JsPromise>> jobs = new ArrayList<>();
            jobs.add(p -> images.cropImageWithPercentInsets(source, map("left", 0, "top", 0, "right", 0, "bottom", 0), p));
            jobs.add(p -> images.applyBlackAndWhiteEffect(source, p));
            jobs.add(p -> images.applyOverlayBorder(source, 0.1f, p));
            jobs.add(p -> images.applyOutlineBorder(source, 0.1f, p));
            jobs.add(p -> images.applyCoverText(source, "text", p));
            jobs.add(p -> images.resizeImage(source, map("width", 10, "height", 10), p));
            jobs.add(p -> images.rotateImage(source, 90f, p));
            jobs.add(p -> images.exportImageWithCropRect(source, map("x", 0, "y", 0, "width", 1, "height", 1), 0f, p));
            jobs.add(p -> images.resampleImage(source, p));
            for (Consumer<JsPromise> job : jobs) {
                JsPromise promise = new JsPromise();
                job.accept(promise);
                assertNotNull(source, promise.await().code);
            }
        }
    }

    /** An image in the cache dir, red on the left half and blue on the right, as a file:// uri. */
    private static String writeImage(String name, int width, int height, int exifOrientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return "file://" + file.getPath();
    }

    /** The file that the settled promise names, checked to have the given size. */
    private static Bitmap result(JsPromise promise, int width, int height) throws InterruptedException {
        assertNull(promise.await().message, promise.code);
        Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(promise.map().getString("uri")).getPath());
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        return bitmap;
    }

    private static ReadableMap map(Object... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putDouble((String) keysAndValues[i], ((Number) keysAndValues[i + 1]).doubleValue());
        }
        return map;
    }

    private static void assertColor(int expected, int actual) {
        int difference = Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected #%06x, got #%06x", expected & 0xffffff, actual & 0xffffff), difference < 48);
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
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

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
