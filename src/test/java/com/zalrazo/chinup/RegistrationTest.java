/*
 * Drives the Registration activity under Robolectric through its general, profession and interest
 * panels, and then through the submit. The small helpers open the form, type into fields and read
 * field errors. pastGeneralPanel and fillAllPanels build on each other, so later tests begin with
 * the earlier panels already valid. Each submit test waits in awaitAnswer for a toast or for the
 * activity to finish. It then checks the started activity, what RegistrationServer received, the
 * local registration table and what BAL reads back. Any server a test starts is stopped in a
 * finally block, so the next test can bind the same port.
 */
package com.zalrazo.chinup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import registration.RegistrationServer;

/** Jobs 4 and 5: the three sign-up panels and the submit to the registration service. */
public class RegistrationTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so its layout is inflated
     * before any view is looked up.
     */
    Registration open() {
        return Robolectric.buildActivity(Registration.class).setup().get();
    }

    /**
     * The found view is cast to EditText, so the id must name an EditText in the current layout or
     * the cast throws.
     */
    static void type(Registration form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /**
     * Returns null when no error is set, and the name check after valid input relies on that.
     */
    static CharSequence error(Registration form, int id) {
        return ((EditText) form.findViewById(id)).getError();
    }

    /**
     * Gives every general field a value that passes: age 34 is under the 100 limit and the email
     * has an @. It also picks female, then presses next, so the profession panel is the one
     * showing.
     */
    Registration pastGeneralPanel() {
        Registration form = open();
        type(form, R.id.textfullname, "Ann Lee");
        type(form, R.id.textage, "34");
        type(form, R.id.textemail, "ann@example.com");
        click(form, R.id.rdfemale);
        click(form, R.id.btngeneralnext);
        return form;
    }

    /**
     * Homemaker satisfies the profession choice, and sports plus music give the flags the submit
     * test expects as 0,1,0,1,0,1 for student, homemaker, profession, sports, travel and music.
     */
    Registration fillAllPanels() {
        Registration form = pastGeneralPanel();
        click(form, R.id.rdhomemaker);
        click(form, R.id.btnprofessionnext);
        click(form, R.id.chksports);
        click(form, R.id.chkmusic);
        return form;
    }

    @Test
    public void generalPanelChecksEachField() {
        Registration form = open();
        // One press on the empty form must flag all four inputs at once, including the gender
        // radio button, not just the first empty one.
        click(form, R.id.btngeneralnext);
        String required = app.getString(R.string.error_field_required);
        assertEquals(required, error(form, R.id.textfullname));
        assertEquals(required, error(form, R.id.textage));
        assertEquals(required, error(form, R.id.textemail));
        assertEquals(required, ((android.widget.RadioButton) form.findViewById(R.id.rdmale)).getError());

        // The name now passes, but age 123 and an email without @ fail, so the form must stay on
        // the general panel with only those two errors.
        type(form, R.id.textfullname, "Ann");
        type(form, R.id.textage, "123");
        type(form, R.id.textemail, "ann.example.com");
        click(form, R.id.rdmale);
        click(form, R.id.btngeneralnext);
        assertEquals("Age should be less than 100", error(form, R.id.textage));
        assertEquals(app.getString(R.string.error_field_email_format), error(form, R.id.textemail));
        assertNull(error(form, R.id.textfullname));
        assertTrue(shown(form.findViewById(R.id.rlgeneraldetail)));

        // Correcting just age and email is enough to move on: the profession panel shows and the
        // general panel hides.
        type(form, R.id.textage, "34");
        type(form, R.id.textemail, "ann@example.com");
        click(form, R.id.btngeneralnext);
        assertTrue(shown(form.findViewById(R.id.rlprofession)));
        assertFalse(shown(form.findViewById(R.id.rlgeneraldetail)));
    }

    @Test
    public void professionPanelNeedsAChoice_andBackStepsOnePanelBack() {
        Registration form = pastGeneralPanel();
        // With no choice made, the error sits on the txtprofession label and the
        // selected-profession area stays hidden until the radio is picked.
        click(form, R.id.btnprofessionnext);
        assertEquals(app.getString(R.string.error_field_required),
                ((android.widget.TextView) form.findViewById(R.id.txtprofession)).getError());
        assertFalse(shown(form.findViewById(R.id.llselectedprofession)));
        click(form, R.id.rdprofession);
        assertTrue(shown(form.findViewById(R.id.llselectedprofession)));
        click(form, R.id.btnprofessionnext);
        assertTrue(shown(form.findViewById(R.id.rlfinal)));

        // Back steps one panel at a time, from final to profession and then to general. Only a
        // third back finishes the activity.
        form.onBackPressed();
        assertTrue(shown(form.findViewById(R.id.rlprofession)));
        assertFalse(shown(form.findViewById(R.id.rlfinal)));
        form.onBackPressed();
        assertTrue(shown(form.findViewById(R.id.rlgeneraldetail)));
        assertFalse(form.isFinishing());
        form.onBackPressed();
        assertTrue(form.isFinishing());
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s in all, until a toast appears or the form
     * finishes. idle() in each round runs main-looper work the submit has posted. On timeout it
     * returns quietly and the assertions that follow fail.
     */
    void awaitAnswer(Registration form) throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null && !form.isFinishing(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void submitRegistersTheUserAndOpensTheDashboard() throws Exception {
        // The server must be listening before the submit, and finally stops it even when an
        // assertion fails.
        HttpServer server = RegistrationServer.start(RegistrationServer.PORT);
        try {
            Registration form = fillAllPanels();
            // A plus sign in the address checks that it reaches both the server and the local
            // table unchanged.
            type(form, R.id.textemail, "ann+chin@example.com");
            click(form, R.id.btnsubmit);
            awaitAnswer(form);
            assertEquals(".CH_Dashboard", startedActivities());
            // REGISTRATIONS keeps every request the server received, so the last entry belongs to
            // this submit.
            assertEquals("ann+chin@example.com", RegistrationServer.REGISTRATIONS.get(RegistrationServer.REGISTRATIONS.size() - 1).get("email"));
            // Gender reads 1 for the female choice, followed by the six flags set in
            // fillAllPanels.
            assertEquals("Ann Lee,34,1,ann+chin@example.com,0,1,0,1,0,1",
                    query("select fullname, age, gender, email, student, homemaker, profession, sports, travel, music from registration"));
            assertEquals("ann+chin@example.com", new BAL().getuseremail(app));
            assertEquals("Ann Lee", new BAL().getusername(app));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void submitWithTheServiceDownShowsAnError() throws Exception {
        // No server runs here, so the request fails. The general error toast must show, with no
        // local row and no user email stored.
        Registration form = fillAllPanels();
        click(form, R.id.btnsubmit);
        awaitAnswer(form);
        assertEquals(app.getString(R.string.error_general), ShadowToast.getTextOfLatestToast());
        assertEquals("", query("select * from registration"));
        assertNull(new BAL().getuseremail(app));
    }

    @Test
    public void submitWithoutNetworkSendsNothing() throws Exception {
        HttpServer server = RegistrationServer.start(RegistrationServer.PORT);
        try {
            // Clearing the active network makes the app find no connection. The server still runs,
            // so the empty table and the empty started list come from the network check alone.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Registration form = fillAllPanels();
            click(form, R.id.btnsubmit);
            awaitAnswer(form);
            assertEquals(app.getString(R.string.error_internet_not_avail), ShadowToast.getTextOfLatestToast());
            assertEquals("", query("select * from registration"));
            assertEquals("", startedActivities());
        } finally {
            server.stop(0);
        }
    }
}
