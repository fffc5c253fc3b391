/*
 * Shows the images of one album, picked from a serializable album list passed in the launching
 * intent, in a three-column grid, and returns the chosen images' file paths to the caller as one
 * comma-joined string. Tapping or long-pressing a cell toggles it in the adapter, resolves the
 * file to a MediaStore content URI kept in mShareImages, adjusts the static selected counter and
 * sends a package-scoped broadcast. A receiver registered between onResume and onPause handles
 * that broadcast: it updates the toolbar, or, when the intent carries a "chat" extra, opens the
 * confirmation dialog at once. Confirming turns each URI back into a path and finishes with
 * RESULT_OK, while back with nothing selected finishes with RESULT_CANCELED.
 */
package com.weldetra.accessdata;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.accessdata.adapter.ShowAlbumImagesAdapter;
import com.weldetra.accessdata.bean.AlbumImages;
import com.weldetra.accessdata.bean.AlbumsModel;
import com.weldetra.accessdata.utils.FilePath;
import com.weldetra.planboard.R;

import java.io.File;
import java.util.ArrayList;

public class NewGalleryPickerActivity extends AppCompatActivity implements ShowAlbumImagesAdapter.ViewHolder.ClickListener{

    /**
     * Result extra key: an empty string on cancel, or the comma-joined paths on success.
     */
    public static final String EXTRA_FILE_PATH = "file_path";
    /**
     * Counts the selected cells and is kept in step with mShareImages by toggleSelection. Being
     * static, it is not reset when a new instance is created; only reloadFiles, onBackPressed and
     * a successful confirm set it back to 0.
     */
    public static int selected;
    /**
     * Built in onCreate from the package name, so it is null until then; PickFilesActivity builds
     * the same action string.
     */
    public static String SELECT_REFRESH;
    private String mFolder;
    private int mPosition;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ShowAlbumImagesAdapter mAdapter;
    /**
     * URIs of the selected images in the order they were picked; confirmFiles turns them into
     * paths.
     */
    public ArrayList<Uri> mShareImages = new ArrayList<>();
    private Activity activity;
    private TextView tvToolbarTitle, tvClear;
    private ImageView ivBack, ivSettings;
    private Toolbar toolbar;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver;
    private ArrayList<AlbumsModel> albumsModels;

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume and unregistered in onPause, so the toolbar
        // only reacts while the screen is in front.
        registerReceiver();
    }

    public void registerReceiver() {
        intentFilter = new IntentFilter(SELECT_REFRESH);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(SELECT_REFRESH)) {
                    if (selected != 0) {
                        // In chat mode every selection at once asks to send, instead of showing a
                        // count and the OK button.
                        if (getIntent().hasExtra("chat"))
                            confirmFiles("Are you sure you want to send " + selected + " image?");
                        else {
                            tvToolbarTitle.setText(selected + " selected");
                            tvClear.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With the count back at zero the title returns to the folder name, which
                        // is the state onBackPressed checks before it leaves the screen.
                        tvToolbarTitle.setText(mFolder);
                        tvClear.setVisibility(View.GONE);
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gallery_picker);
        activity = NewGalleryPickerActivity.this;
        // Has to be set before onResume registers the filter that uses it.
        SELECT_REFRESH = getApplicationContext().getPackageName()+".SELECT_REFRESH";

        //initialize variables
        initVariables();

        //initialize components
        initComponents();

        //set listener for components
        setListener();
    }

    private void initVariables() {
        // Index into albumsList, defaulting to 0; the album at that index supplies both the title
        // and the grid contents.
        mPosition = getIntent().getIntExtra("position", 0);
        albumsModels = (ArrayList<AlbumsModel>) getIntent().getSerializableExtra("albumsList");
        mFolder = albumsModels.get(mPosition).getFolderName();
    }

    private void initComponents() {
        //initialize toolbar
        initToolbar();

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ShowAlbumImagesAdapter(activity, getAlbumImages(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // The title equals the folder name only while nothing is selected, so back then cancels;
        // otherwise back just clears the selection and stays on the screen.
        if (tvToolbarTitle.getText().toString().equalsIgnoreCase(mFolder)) {
            selected = 0;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FILE_PATH, "");
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else {
            reloadFiles();
            tvToolbarTitle.setText(mFolder);
        }
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmFiles("Are you sure you want to attach " + selected + " images?");
            }
        });
    }

    protected void confirmFiles(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View subView = inflater.inflate(R.layout.custom_file_confirmation_dialog, null);
        builder.setView(subView);
        TextView tvMsg, tvOk, tvCancel;
        tvMsg = subView.findViewById(R.id.tvMsg);
        tvCancel = subView.findViewById(R.id.tvCancel);
        tvOk = subView.findViewById(R.id.tvOk);


        tvMsg.setText(msg);

        // Back and outside taps cannot close the dialog; only OK or Cancel do.
        builder.setCancelable(false);

        View v1 = subView.findViewById(R.id.v1);


        final AlertDialog dialog = builder.create();
        dialog.show();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = "";
                // On KitKat and later FilePath.getPath resolves each URI; older versions read the
                // DATA column directly through getOrignalPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    for (Uri arrData : mShareImages) {
                        Uri uri = Uri.parse(arrData.toString());
                        // Each path is put in front of the string, so selecting A then B gives
                        // "B,A,": reverse pick order with a trailing comma.
                        data = FilePath.getPath(activity, uri) + "," + data;
                        Log.e("Path", "---" + data);
                    }
                } else {
                    for (Uri arrData : mShareImages) {
                        Uri uri = Uri.parse(arrData.toString());
                        data = getOrignalPath(uri) + "," + data;
                        Log.e("Path", "" + uri + "---" + data);
                    }
                }
                // The string is empty only when mShareImages is empty; then a toast is shown and
                // the activity stays open.
                if (data.length() > 0) {
                    selected = 0;
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_FILE_PATH, data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else
                    Toast.makeText(activity, "Select file", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // In chat mode the dialog opens after every tap, so Cancel also drops the
                // selection that opened it.
                if (getIntent().hasExtra("chat"))
                    reloadFiles();
            }
        });
    }

    private void reloadFiles() {
        // A fresh adapter starts with no cells selected, so the counter and the URI list are
        // cleared to match it.
        mAdapter = new ShowAlbumImagesAdapter(activity, getAlbumImages(), this);
        mRecyclerView.setAdapter(mAdapter);
        selected = 0;
        if (mShareImages.size() > 0)
            mShareImages.clear();
        tvClear.setVisibility(View.GONE);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        tvClear = toolbar.findViewById(R.id.tvClear);
        ivBack = toolbar.findViewById(R.id.ivBack);
        ivSettings = toolbar.findViewById(R.id.ivSettings);
        tvToolbarTitle.setText(mFolder);
        tvClear.setText("OK");
    }

    /**
     * Queries the DATA column for the given content URI and returns the first row's value, or ""
     * when there is no row.
     */
    public String getOrignalPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndex(projection[0]);
        String s = "";
        if (cursor.moveToFirst()) {
            s = cursor.getString(column_index);
        }
        cursor.close();
        return s;
    }

    private Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            cursor.close();
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            cursor.close();
            return null;
        }
    }


    private ArrayList<AlbumImages> getAlbumImages() {
        Object[] listFile = albumsModels.get(mPosition).folderImages.toArray();
        ArrayList<AlbumImages> albumImages = new ArrayList<>();
        //use normal loop from lastIndex for show last selected image on top
        for (int i = listFile.length - 1; i >= 0; i--) {
            // For stored images [a, b, c] the grid receives c, b, a.
            AlbumImages albumImages1 = new AlbumImages();
            albumImages1.setAlbumImages((String) listFile[i]);
            albumImages.add(albumImages1);
        }
        return albumImages;
    }


    @Override
    public void onItemClicked(int position) {
        toggleSelection(position);
    }

    @Override
    public boolean onItemLongClicked(int position) {
        toggleSelection(position);
        // Returning true consumes the long press, so it acts exactly like a tap.
        return true;
    }

    private void toggleSelection(int position) {
        // The adapter is toggled first, so isSelected below already reports the new state.
        mAdapter.toggleSelection(position);
        // The stored image string is parsed as a URI and its path part is used as the file path.
        String path = Uri.parse(mAdapter.getAlbumImagesList().get(position).getAlbumImages()).getPath();
        Uri uri = getImageContentUri(new File(path));
        if (mAdapter.isSelected(position)) {
            mShareImages.add(uri);
            selected++;
        } else {
            // Removal relies on this URI being equal to the one added when the cell was selected.
            mShareImages.remove(uri);
            selected--;
        }
        // The activity's own receiver handles this broadcast to refresh the toolbar or open the
        // chat confirmation.
        sendBroadcast(new Intent(SELECT_REFRESH));
    }
}
