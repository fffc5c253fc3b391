/*
 * Launches the app and walks its screens until it settles. Each LoginActivity reached is filled
 * with the email and password system properties, or their defaults, and submitted. The loop stops
 * with "Stayed on" when a toast appears and no screen is started. Otherwise it stops at the first
 * screen that is not LoginActivity and prints every visible non-empty text in it.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, launches the app from its launcher
 * intent, signs in through LoginActivity with -Demail and -Dpassword, and prints the screen it
 * reaches. Not a test of its own: run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Activity screen = launch();
        while (true) {
            // The lambda needs an effectively final copy, because screen is reassigned later in
            // the loop.
            Activity current = screen;
            waitUntil(() -> shadowOf(current).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                System.out.println("Stayed on " + screen.getClass().getSimpleName() + ": " + ShadowToast.getTextOfLatestToast());
                return;
            }
            // Any started screen whose class name does not end in LoginActivity is built as
            // HomeActivity.
            Class<? extends Activity> type = next.getComponent().getClassName().endsWith("LoginActivity")
                    ? LoginActivity.class : HomeActivity.class;
            screen = Robolectric.buildActivity(type, next).setup().get();
            if (!(screen instanceof LoginActivity)) {
                break;
            }
            ((EditText) screen.findViewById(R.id.etEmail)).setText(System.getProperty("email", "admin@office.test"));
            ((EditText) screen.findViewById(R.id.etPassword)).setText(System.getProperty("password", "admin123"));
            screen.findViewById(R.id.btnLogin).performClick();
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are printed with the same indent, so the output is a flat list.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
