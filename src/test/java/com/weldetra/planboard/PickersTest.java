/*
 * Exercises the file and image pickers under Robolectric, with real files written to the emulated
 * external storage and images registered in a content provider under the media store authority.
 * Each test starts a picker with the intent its callers use and taps rows after forcing layout. It
 * then answers the confirmation dialog and checks the result code and the path list in
 * "file_path", where every path ends with a comma. The file picker scans a second after resume, so
 * tests advance the main looper that long before waiting for the scan. The album screen starts the
 * image picker for a result and passes that result on to its own caller.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.accessdata.GalleryAlbumActivity;
import com.weldetra.accessdata.NewGalleryPickerActivity;
import com.weldetra.accessdata.PickFilesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file pickers as the chat and task screens start them for a result: documents/audio from
 * external storage (PickFilesActivity) and images by album from the media store
 * (GalleryAlbumActivity → NewGalleryPickerActivity).
 */
public class PickersTest extends AppTestBase {

    /**
     * Both the seeded files and the expected result paths are built from this root, so the
     * comparisons match whatever directory Robolectric provides.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void putFilesOnPhone() throws IOException {
        // The seed covers two documents, one audio file, a document in a hidden folder that must
        // not be listed, and three images in two albums.
        for (String name : new String[]{"Documents/report.pdf", "Documents/notes.txt", "Music/song.mp3",
                ".hidden/secret.pdf", "DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Screenshots/s.jpg"}) {
            File file = new File(storage, name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
        }
        // Registered before the inserts below, so the content resolver routes them to
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        addImage("DCIM/Camera/a.jpg", "Camera");
        addImage("DCIM/Camera/b.jpg", "Camera");
        addImage("Pictures/Screenshots/s.jpg", "Screenshots");
    }

    /**
     * The album name may be null, as one test passes, to check how the album list copes.
     */
    private void addImage(String name, String album) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path(name));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private String path(String name) {
        return new File(storage, name).getAbsolutePath();
    }

    /** Starts the file picker as the chat (with "chat") or a task (without) does, and waits for its scan. */
    private PickFilesActivity pickFiles(String typeco, boolean chat) {
        // Going by the counts the tests assert, "1" lists the two documents and "0" the one audio
        // file.
        Intent intent = new Intent(app(), PickFilesActivity.class).putExtra("typeco", typeco);
        if (chat)
            intent.putExtra("chat", "chat");
        PickFilesActivity picker = Robolectric.buildActivity(PickFilesActivity.class, intent).setup().get();
        // The scan only starts a second after resume, so the clock is advanced first; only then
        // does waiting for the progress view to hide mean the scan is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> picker.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE);
        return picker;
    }

    /** Lays the list out and taps the first row whose name is the given text (any row for null). */
    private static void tapRow(Activity activity, int listId, String text) {
        RecyclerView rv = activity.findViewById(listId);
        // measure(0, 0) is UNSPECIFIED on both axes, and the tall layout binds every seeded row as
        // a child.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView label = rv.getChildAt(i).findViewById(R.id.tvName);
            if (text == null || label.getText().toString().equals(text)) {
                (label == null ? rv.getChildAt(i) : rv.getChildAt(i).findViewById(R.id.lnrMain)).performClick();
                // Idling lets the selection, title update or dialog that the tap posts finish
                // before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString();
    }

    /** Answers the picker's confirmation dialog with OK and returns its message. */
    private static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read before OK is tapped, because OK closes the dialog.
        String msg = ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString();
        dialog.findViewById(R.id.tvOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    @Test
    public void taskPicksDocumentsFromStorage() {
        PickFilesActivity picker = pickFiles("1", false);
        RecyclerView rv = picker.findViewById(R.id.rvFiles);
        // documents only, hidden folders skipped, sorted by name
        assertEquals(2, rv.getAdapter().getItemCount());

        tapRow(picker, R.id.rvFiles, "report.pdf");
        tapRow(picker, R.id.rvFiles, "notes.txt");
        assertEquals("2 selected", title(picker));
        // tvClear starts the attach confirmation here; it does not clear the selection.
        picker.findViewById(R.id.tvClear).performClick();
        assertEquals("Are you sure you want to attach 2 files?", confirm());

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Paths come back in tap order, each followed by a comma, including the last one.
        assertEquals(path("Documents/report.pdf") + "," + path("Documents/notes.txt") + ",",
                shadowOf(picker).getResultIntent().getStringExtra(PickFilesActivity.EXTRA_FILE_PATH));
    }

    @Test
    public void chatPicksAnAudioFileAtOnce() {
        PickFilesActivity picker = pickFiles("0", true);
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.rvFiles)).getAdapter().getItemCount());

        // In chat mode a single tap goes straight to the confirmation, with no selection step.
        tapRow(picker, R.id.rvFiles, "song.mp3");
        assertEquals("Are you sure you want to attach 1 files?", confirm());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(path("Music/song.mp3") + ",", shadowOf(picker).getResultIntent().getStringExtra("file_path"));
    }

    @Test
    public void taskPicksImagesAlbumByAlbum() {
        GalleryAlbumActivity albums = Robolectric.buildActivity(GalleryAlbumActivity.class).setup().get();
        ListView list = albums.findViewById(R.id.lvAlbums);
        // Each album entry reads as its name and image count, from the bucket names inserted in
        // the setup.
        assertEquals("Camera (2)", list.getAdapter().getItem(0));
        assertEquals("Screenshots (1)", list.getAdapter().getItem(1));

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(NewGalleryPickerActivity.class.getName(), open.getComponent().getClassName());
        NewGalleryPickerActivity picker = Robolectric.buildActivity(NewGalleryPickerActivity.class, open).setup().get();
        assertEquals("Camera", title(picker));

        tapRow(picker, R.id.my_recycler_view, null); // newest first: b.jpg
        assertEquals("1 selected", title(picker));
        picker.findViewById(R.id.tvClear).performClick();
        assertEquals("Are you sure you want to attach 1 images?", confirm());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(path("DCIM/Camera/b.jpg") + ",", result.getStringExtra("file_path"));

        // the album list hands the picked paths back to its own caller
        shadowOf(albums).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertEquals(path("DCIM/Camera/b.jpg") + ",", shadowOf(albums).getResultIntent().getStringExtra("file_path"));
    }

    @Test
    public void albumsSurviveAnImageWithoutAlbumName() {
        addImage("Download/loose.jpg", null);
        addImage("DCIM/Camera/c.jpg", "Camera");
        ListView list = Robolectric.buildActivity(GalleryAlbumActivity.class).setup().get().findViewById(R.id.lvAlbums);
        // One image has no album name, yet the list still builds; the extra image makes the camera
        // album three.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Camera (3)", list.getAdapter().getItem(0));
    }

    @Test
    public void returningToTheFilePickerListsEachFileOnce() {
        ActivityController<PickFilesActivity> screen = Robolectric.buildActivity(PickFilesActivity.class,
                new Intent(app(), PickFilesActivity.class).putExtra("typeco", "1")).setup();
        waitForScan();
        // Resuming starts a second scan; the list still holds two rows, so a rescan replaces the
        // rows instead of appending to them.
        screen.pause().resume();
        waitForScan();
        assertEquals(2, ((RecyclerView) screen.get().findViewById(R.id.rvFiles)).getAdapter().getItemCount());
    }

    /** Lets the scan start a second after resume, then waits until the scans queued so far are done. */
    private static void waitForScan() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // settle is the base class helper that runs the scan's queued work to completion.
        settle();
    }

    @Test
    public void backWithNothingPickedCancels() {
        PickFilesActivity files = pickFiles("1", false);
        files.findViewById(R.id.ivBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(files).getResultCode());
        // Backing out with nothing picked returns RESULT_CANCELED with an empty path string, not a
        // missing extra.
        assertEquals("", shadowOf(files).getResultIntent().getStringExtra("file_path"));

        GalleryAlbumActivity albums = Robolectric.buildActivity(GalleryAlbumActivity.class).setup().get();
        ((ListView) albums.findViewById(R.id.lvAlbums)).performItemClick(null, 1, 1);
        Intent open = shadowOf(albums).getNextStartedActivity();
        NewGalleryPickerActivity picker = Robolectric.buildActivity(NewGalleryPickerActivity.class, open).setup().get();
        picker.findViewById(R.id.ivBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(albums).receiveResult(open, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        // A cancelled image pick leaves the album list open, ready for another album.
        assertFalse(albums.isFinishing());
    }
}
