/*
 * Builds an album list from the media store's images and lets the user open one album in
 * NewGalleryPickerActivity. onCreate calls getAlbums once, which fills albumsList. The list rows
 * and the picker's "position" extra both index that same list, so tapping the fourth row sends
 * position 3 and opens the fourth album. The picker's answer comes back through onActivityResult
 * and is relayed unchanged to whoever started this screen; after a cancel the screen stays open.
 */
package com.weldetra.accessdata;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weldetra.accessdata.bean.AlbumsModel;
import com.weldetra.planboard.R;

import java.util.ArrayList;

/**
 * Lists the phone's image albums from the media store; a tapped album opens
 * NewGalleryPickerActivity, whose "file_path" result is handed back to the caller.
 */
public class GalleryAlbumActivity extends AppCompatActivity {

    private static final int SELECT_IMAGES = 1;
    /**
     * Filled by getAlbums and sent whole to the picker. Albums are kept in the order their first
     * image appears in the media store query.
     */
    private ArrayList<AlbumsModel> albumsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_album);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText("Albums");
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ArrayList<String> labels = new ArrayList<>();
        // Each label is the bucket name followed by its image count, such as "Camera (12)", and
        // sits at the same index as its album.
        for (AlbumsModel album : getAlbums())
            labels.add(album.getFolderName() + " (" + album.folderImages.size() + ")");
        ListView lvAlbums = findViewById(R.id.lvAlbums);
        lvAlbums.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        lvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryAlbumActivity.this, NewGalleryPickerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("albumsList", albumsList);
                // A "chat" extra from the caller is forwarded to the picker exactly as it came.
                if (getIntent().hasExtra("chat"))
                    intent.putExtra("chat", getIntent().getStringExtra("chat"));
                startActivityForResult(intent, SELECT_IMAGES);
            }
        });
    }

    /** Groups the media store's images by bucket, in the order they were added. */
    private ArrayList<AlbumsModel> getAlbums() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The rows are sorted by _ID, so albums and the images inside them keep the order in which
        // the images were added.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String folder = cursor.getString(1);
                AlbumsModel album = null;
                // This is a linear search for a bucket seen before. TextUtils.equals also matches
                // two null bucket names, so images without a bucket end up in one shared album.
                for (AlbumsModel model : albumsList)
                    if (TextUtils.equals(model.getFolderName(), folder))
                        album = model;
                // The first image of a bucket not seen before starts a new album at the end of the
                // list.
                if (album == null) {
                    album = new AlbumsModel();
                    album.setFolderName(folder);
                    albumsList.add(album);
                }
                album.folderImages.add(path);
            }
            cursor.close();
        }
        return albumsList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is relayed, using the same Intent, so its "file_path" extra
        // reaches the caller. A cancel leaves the album list open for another choice.
        if (requestCode == SELECT_IMAGES && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
