package cn.fenbenor.va.e;

import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Loads an image file through DrawableLoader.loadDrawable and prints the drawable's size. Not a
 * test: run it with
 * mvn -q test -Dtest=DrawableLoaderExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-hdpi")
public class DrawableLoaderExample {

    @Test
    public void load() throws Exception {
        String path = DrawableLoaderTest.writeImage("example.png", 200);
        Drawable drawable = DrawableLoader.loadDrawable(RuntimeEnvironment.getApplication(), path, 1f);
        System.out.println(path + ": " + drawable.getIntrinsicWidth() + " x " + drawable.getIntrinsicHeight());
    }
}
