package org.melraren.votifantacalciofantamanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: opens the app from its launcher under Robolectric, against the API stand-in, prints
 * the texts of the screen it settles on and saves a picture of it in target/screen.png.
 * Run: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Driver.start();
        System.out.println("Screen: " + Driver.launch().getClass().getSimpleName());
        for (String text : Driver.texts()) {
            System.out.println("  " + text);
        }
        Driver.screenshot(new File("target/screen.png"));
        System.out.println("Picture: target/screen.png");
    }
}
