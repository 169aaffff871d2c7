package com.zalrazo.chinup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import registration.RegistrationServer;

/**
 * The app's start under Robolectric, its host here (not part of the test run): with the
 * registration service running, it launches the launcher activity Splash, lets the main looper run
 * through its delays, follows each activity it starts, prints the one showing and saves a picture
 * of its window as target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        RegistrationServer.start(RegistrationServer.PORT);
        Activity showing = Robolectric.buildActivity(Splash.class).setup().get();
        for (Intent next; ; showing = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            next = shadowOf(showing).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
        }
        System.out.println("Showing: " + showing.getClass().getSimpleName());
        View window = showing.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
