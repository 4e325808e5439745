/*
 * Checks DrawableLoader.loadDrawable against PNGs written to Robolectric's external storage on an
 * hdpi screen of 320 x 480 dp. One test covers the scaling and caching path: an image wider than
 * the screen is scaled by a step that keeps it narrower, and a second load of the same path
 * returns the cached drawable whatever scale is passed. The other test covers the missing-file
 * path, which gives null. writeImage is package-private and static, so the example runner in this
 * package writes its image the same way.
 */
package cn.fenbenor.va.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-hdpi")
public class DrawableLoaderTest {

    /** Writes a PNG of the given width to the external storage, as a device's file would be. */
    static String writeImage(String name, int width) throws Exception {
        // The storage state is set here so that callers such as the example runner need no setup
        // of their own.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        // The image is 10 px tall because only its width matters to the tests. PNG is lossless, so
        // the quality of 100 is ignored.
        Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void scalesByTheFirstStepNarrowerThanTheScreenAndCachesByPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String path = writeImage("wide.png", 350);

        // The screen is 480 px wide at 240 dpi: 1.5x gives 525 px, too wide, so 1.2x is taken.
        Drawable drawable = DrawableLoader.loadDrawable(context, path, 1f);
        // 350 px scaled by 1.2 gives 420.
        assertEquals(420, drawable.getIntrinsicWidth());
        // The scale of 2f differs from the first call, yet the same instance comes back, so the
        // cache is keyed by the path alone.
        assertSame(drawable, DrawableLoader.loadDrawable(context, path, 2f));
    }

    @Test
    public void missingFileGivesNull() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A path with no file behind it yields null rather than an exception.
        assertNull(DrawableLoader.loadDrawable(RuntimeEnvironment.getApplication(),
                new File(Environment.getExternalStorageDirectory(), "none.png").getPath(), 1f));
    }
}
