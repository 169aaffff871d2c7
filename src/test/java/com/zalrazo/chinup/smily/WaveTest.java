package com.zalrazo.chinup.smily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PathMeasure;
import android.os.Looper;

import com.zalrazo.chinup.CH_Dashboard;
import com.zalrazo.chinup.DataBaseHandler;
import com.zalrazo.chinup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Job 6's wave: 0.7 s after the dashboard opens, the wave moves and its face smiles below half
 * of an 8-hour day of average use, and frowns above. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaveTest {

    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    WaveView dashboardWave() {
        CH_Dashboard dashboard = Robolectric.buildActivity(CH_Dashboard.class).setup().get();
        idleFor(1000);
        return dashboard.findViewById(R.id.wave);
    }

    /** How far the middle of the drawn mouth lies below its ends: down for a smile, up for a frown. */
    static float sag(Face face) {
        PathMeasure mouth = new PathMeasure(face.mouthPath, false);
        float[] end = new float[2];
        float[] middle = new float[2];
        mouth.getPosTan(0, end, null);
        mouth.getPosTan(mouth.getLength() / 2, middle, null);
        return middle[1] - end[1];
    }

    @Test
    public void noUsageSmiles_andTheWaveMovesOnceStarted() {
        WaveView wave = dashboardWave();
        assertNotEquals(0, wave.waveShiftRatio, 0.01);
        assertEquals(Math.min(wave.getWidth(), wave.getHeight()) / 2f, wave.face.radius, 0.01);
        assertTrue(sag(wave.face) > 10);
    }

    @Test
    public void averageUsePastHalfOfEightHoursFrowns() {
        DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
        db.addAppDetail("Game", "", "com.example.game", 0, 0, 0, 0, 20000, 0, 0, "");
        db.addAppDetail("Mail", "", "com.example.mail", 0, 0, 0, 0, 16000, 0, 0, "");
        db.addAppDetail("Maps", "", "com.example.maps", 0, 0, 0, 0, 100, 1, 0, "");
        assertTrue(sag(dashboardWave().face) < -3);
    }
}
