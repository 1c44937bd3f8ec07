package com.belrelix.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): the stand-in server, then the app from its launcher in its host,
 * Robolectric. Prints the screen it reaches and saves a screenshot of it as target/start.png.
 * Run with {@code mvn -B -q test -Dtest=ProgramStart}; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        AppRun.startServerWhenFree();
        try {
            Activity screen = AppRun.launch();
            AppRun.idle();
            System.out.println("Reached " + screen.getClass().getName());
            View decor = screen.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot " + file.getAbsolutePath());
        } finally {
            AppRun.stopServer();
        }
    }
}
