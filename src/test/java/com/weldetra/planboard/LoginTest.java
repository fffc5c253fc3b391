/*
 * Robolectric tests of signing in from the launcher. startFromLauncher runs the splash screen
 * until it starts its next activity and returns that intent. submit fills in the login form and
 * taps the button. The tests cover four cases: a first sign-in that saves the user's id, type and
 * department and makes the next launch skip login; a wrong password; an empty field; and a saved
 * login the server no longer accepts.
 */
package com.weldetra.planboard;

import android.content.Intent;
import android.widget.EditText;

import com.weldetra.preference.LoginPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private Intent startFromLauncher() {
        SplashActivity splash = launch();
        // Peeking waits without consuming the intent, so getNextStartedActivity below still
        // returns it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private LoginActivity submit(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void launcherLeadsThroughLoginToHome() {
        Intent next = startFromLauncher();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // These credentials sign in as the admin, whose saved id is 1, type a and department 1.
        LoginActivity login = submit("admin@office.test", "admin123");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        LoginPreference preference = new LoginPreference(app());
        assertTrue(preference.isLogin());
        assertEquals("1", preference.getId());
        assertEquals("a", preference.getSType());
        assertEquals("1", preference.getDept());

        // the next start signs in again with the saved details and goes straight home
        assertEquals(HomeActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }

    @Test
    public void refusedPasswordStaysOnLogin() {
        LoginActivity login = submit("admin@office.test", "wrong");
        // The refusal shows only as a toast once the reply arrives. The test waits for it before
        // checking that no screen started and nothing was saved.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new LoginPreference(app()).isLogin());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() {
        LoginActivity login = submit("admin@office.test", "");
        // The empty password is caught on the form itself, so the test checks at once, without
        // waiting.
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedLoginThatServerRefusesIsClearedAtStart() {
        signInAsAdmin();
        // Changing only the saved password makes the splash screen's automatic sign-in fail. The
        // launch must then clear the login and open the login screen.
        new LoginPreference(app()).setPassword("changed");
        assertEquals(LoginActivity.class.getName(), startFromLauncher().getComponent().getClassName());
        assertFalse(new LoginPreference(app()).isLogin());
    }
}
