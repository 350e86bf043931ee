package com.renlazo.maze;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's host here: Robolectric starts MazeMainActivity, runs it to resumed and saves a
 * picture of the screen. The README's start command runs it; the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MazeStart {
    @Test
    public void start() throws Exception {
        MazeMainActivity activity = Robolectric.buildActivity(MazeMainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // setup has laid the decor out, so its size is the screen's.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // Relative to the working directory; if the target folder is missing, FileOutputStream
        // throws.
        File file = new File("target/maze-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
