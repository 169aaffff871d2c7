/*
 * Starts AlertDialogAvtivity with the same extras AlertService sends and checks how it responds to
 * each code. Codes a to c must show the minute on their colour, vibrate, and close themselves
 * after a second. The dialog codes must hide the minute, show their message, and set one of the
 * 10, 15 or 30 minute suppression flags on the app, depending on the code and the button pressed.
 */
package com.zalrazo.chinup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Job 18: the alert screen for each code AlertService sends. */
public class AlertDialogTest extends AppTest {

    /**
     * The minute extra is added only when given, so the dialog codes start without it; setup runs
     * the activity up to resumed.
     */
    AlertDialogAvtivity open(String color, Long minute, String message) {
        Intent intent = new Intent(app, AlertDialogAvtivity.class).putExtra("color", color).putExtra("message", message);
        if (minute != null) {
            intent.putExtra("minute", minute);
        }
        return Robolectric.buildActivity(AlertDialogAvtivity.class, intent).setup().get();
    }

    @Test
    public void flashCodesShowTheMinuteInTheirColourVibrateAndClose() {
        new BAL().setRingtoneSetting(app, true);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        String[] codes = {"a", "b", "c"};
        int[] colors = {R.color.blue_transparent, R.color.yellow_transparent, R.color.red_transparent};
        for (int i = 0; i < codes.length; i++) {
            // Minutes 7, 8 and 9 go with codes a, b and c, so each shown minute proves its own
            // intent was read.
            AlertDialogAvtivity alert = open(codes[i], 7L + i, null);
            assertEquals(app.getColor(colors[i]), ((ColorDrawable) alert.findViewById(R.id.rlsample).getBackground()).getColor());
            assertEquals(String.valueOf(7 + i), text(alert, R.id.txtminutes));
            assertTrue(shadowOf(vibrator).isVibrating());
            // Code a vibrates for 400 ms, and codes b and c for 1000 ms.
            assertEquals(i == 0 ? 400 : 1000, shadowOf(vibrator).getMilliseconds());
            // After one second of looper time, the alert must have finished itself and stopped
            // vibrating.
            idleFor(Duration.ofSeconds(1));
            assertTrue(alert.isFinishing());
            assertFalse(shadowOf(vibrator).isVibrating());
        }
    }

    /** Opens the code's dialog, presses the button and tells which suppressions are now set. */
    String answer(String code, String message, int button) {
        // All three flags are cleared first, so the result shows only what this one press set.
        app.setdontshowalert10min(false);
        app.setdontshowalert15min(false);
        app.setdontshowalert30min(false);
        AlertDialogAvtivity alert = open(code, null, message);
        assertFalse(shown(alert.findViewById(R.id.txtminutes)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        idle();
        assertTrue(alert.isFinishing());
        // The result is the message, a colon, then the set flags in the order 30, 15, 10; with
        // only the 10-minute flag on, a Meeting message gives "Meeting: 10".
        return text + ":" + (app.getdontshowalert30min() ? " 30" : "")
                + (app.getdontshowalert15min() ? " 15" : "") + (app.getdontshowalert10min() ? " 10" : "");
    }

    @Test
    public void dialogCodesSetTheirSuppressions() {
        // For code d, the positive button sets nothing and the negative button sets the 30-minute
        // flag.
        assertEquals(app.getString(R.string.label_put_phone_aside) + ":", answer("d", null, AlertDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.label_put_phone_aside) + ": 30", answer("d", null, AlertDialog.BUTTON_NEGATIVE));
        // Only the end of the message is compared for e and Lunchd.
        assertTrue(answer("e", null, AlertDialog.BUTTON_POSITIVE).endsWith("up to you.: 30"));
        assertTrue(answer("Lunchd", null, AlertDialog.BUTTON_NEGATIVE).endsWith("Put the device aside.: 30"));
        assertEquals("Family time: 15", answer("Familyd", "Family time", AlertDialog.BUTTON_NEGATIVE));
        assertEquals("Meeting: 10", answer("Meetingd", "Meeting", AlertDialog.BUTTON_NEGATIVE));
    }
}
