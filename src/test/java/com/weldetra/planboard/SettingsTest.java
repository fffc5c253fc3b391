/*
 * Robolectric tests of the settings screen's notification tone, vibration and light choices.
 * Before each test, DeviceRingtones is registered under the "media" authority so that ringtone
 * queries list Chime and Bell. ShadowMediaPlayer is also given those two Uris and the default
 * notification sound as playable sources. Each test opens Settings from home, picks rows in the
 * picker dialogs and confirms with btnOk or leaves with ivClose. It then checks the screen, a
 * freshly built SettingsPreference and, after reopening, the shown and checked choices.
 */
package com.weldetra.planboard;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.preference.SettingsPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Stands in for the phone's media store: answers RingtoneManager's queries with two
     * notification tones on the internal volume and none on the others.
     */
    public static class DeviceRingtones extends QueryOnlyProvider {
        static final Object[][] TONES = {{11L, "Chime"}, {12L, "Bell"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, so its columns are exactly the ones asked
            // for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A Uri for any other volume gets an empty cursor with the same columns.
            if (!uri.getPathSegments().contains("internal")) {
                return cursor;
            }
            for (Object[] tone : TONES) {
                // Each row follows the projection. "_id" gets the tone's id, a quoted column such
                // as "\"abc\"" gives abc, a column starting with "title" gets the name, and any
                // other column gets null.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // a quoted column is a constant, as SQL answers it
                    row[i] = column.equals("_id") ? tone[0] : column.startsWith("\"") ? column.replace("\"", "")
                            : column.startsWith("title") ? tone[1] : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Before
    public void putRingtonesOnPhone() {
        // The provider is registered before sign-in and before any screen opens, so every media
        // query the app makes reaches DeviceRingtones.
        Robolectric.setupContentProvider(DeviceRingtones.class, "media");
        signInAsAdmin();
        // the tones play: the default notification sound and the two above
        addPlayable(Settings.System.DEFAULT_NOTIFICATION_URI);
        for (Object[] tone : DeviceRingtones.TONES) {
            // These Uris are built exactly like the ones the provider's ids produce, so playing a
            // listed tone finds its registered source.
            addPlayable(ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, (Long) tone[0]));
        }
    }

    private static void addPlayable(Uri tone) {
        // Registers the tone with ShadowMediaPlayer as a 1000 ms source that prepares with no
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private SettingsActivity openSettingsFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapHome(home, "Settings");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    /** Opens the picker behind row and returns its rows, laid out. */
    private RecyclerView openPicker(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rvTones);
        // EXACTLY specs fix the size at 1000×2000, so every row gets laid out and has a view
        // holder for rowTitled and checkedRow.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private TextView rowTitled(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView tv = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTone);
            if (tv.getText().toString().equals(title)) {
                return tv;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The title of the row the picker shows checked. */
    private String checkedRow(RecyclerView rv) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView tv = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTone);
            // Index 2 of getCompoundDrawables is the right-hand drawable, where the row's radio
            // image sits.
            Drawable radio = tv.getCompoundDrawables()[2];
            // A row counts as checked only when its drawable was created from
            // btn_radio_on_focused_holo_dark.
            if (shadowOf(radio).getCreatedFromResId() == R.drawable.btn_radio_on_focused_holo_dark) {
                return tv.getText().toString();
            }
        }
        // Null means no row shows as checked.
        return null;
    }

    private void choose(SettingsActivity settings, int row, String title) {
        RecyclerView rv = openPicker(settings, row);
        rowTitled(rv, title).performClick();
        // btnOk confirms the choice. closingThePickerKeepsTheTone uses ivClose instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    private void chooseEach(SettingsActivity settings, String tone, String vibrate, String light) {
        choose(settings, R.id.lnrTone, tone);
        choose(settings, R.id.lnrVibrate, vibrate);
        choose(settings, R.id.lnrLight, light);
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** What the screen shows: each choice with its switch, e.g. "Chime on, Long on, Red off". */
    private static String shown(SettingsActivity settings) {
        // Each part is the choice's text followed by " on" or " off", taken from its switch.
        return text(settings, R.id.tvTone) + on(settings, R.id.swTone) + ", " + text(settings, R.id.tvVibrate)
                + on(settings, R.id.swVibrate) + ", " + text(settings, R.id.tvLight) + on(settings, R.id.swLight);
    }

    private static String on(SettingsActivity settings, int id) {
        return ((Switch) settings.findViewById(id)).isChecked() ? " on" : " off";
    }

    @Test
    public void chosenToneVibrationAndLightAreKeptAfterReopening() {
        SettingsActivity settings = openSettingsFromHome();
        chooseEach(settings, "Chime", "Long", "Red");
        // The tap turns the light switch off after Red is chosen, which gives "Red off" on
        // reopening.
        settings.findViewById(R.id.swLight).performClick();
        assertEquals("Chime", text(settings, R.id.tvTone));
        // After OK the last picker dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SettingsPreference preference = new SettingsPreference(app());
        // Chime is id 11, Long is stored as "l" and Red as "red", while isLight follows the switch
        // turned off above.
        assertEquals("content://media/internal/audio/media/11", preference.getTone());
        assertEquals("l", preference.getVibrate());
        assertEquals("red", preference.getLightColor());
        assertFalse(preference.isLight());

        SettingsActivity again = openSettingsFromHome();
        assertEquals("Chime on, Long on, Red off", shown(again));
        assertEquals("Chime", checkedRow(openPicker(again, R.id.lnrTone)));
        assertEquals("Long", checkedRow(openPicker(again, R.id.lnrVibrate)));
    }

    @Test
    public void choosingNoneTurnsEachOff() {
        SettingsActivity settings = openSettingsFromHome();
        chooseEach(settings, "None", "None", "None");

        SettingsPreference preference = new SettingsPreference(app());
        // With None chosen the tone is null and every switch is off.
        assertNull(preference.getTone());
        assertFalse(preference.isTone());
        assertFalse(preference.isVibrate());
        assertFalse(preference.isLight());

        assertEquals("None off, None off, None off", shown(openSettingsFromHome()));
    }

    @Test
    public void closingThePickerKeepsTheTone() {
        SettingsActivity settings = openSettingsFromHome();
        choose(settings, R.id.lnrTone, "Bell");
        RecyclerView rv = openPicker(settings, R.id.lnrTone);
        rowTitled(rv, "Chime").performClick();
        // Closing with ivClose after tapping Chime saves nothing, so Bell (id 12) stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();

        assertEquals("Bell", text(settings, R.id.tvTone));
        assertEquals("content://media/internal/audio/media/12", new SettingsPreference(app()).getTone());
    }
}
