/*
 * Lists audio or document files found on external storage so the user can pick several, and
 * returns their absolute paths to the caller as one comma-joined string. The "typeco" extra
 * chooses the extension set. An AsyncTask walks the storage tree recursively on a worker thread
 * into scanResults, then on the UI thread moves the results into documentListData, sorts them by
 * name and refreshes the adapter. Selection is stored on each FileBean. The static selected
 * counter and the SELECT_REFRESH broadcast, handled by a receiver registered between onResume and
 * onPause, drive the toolbar title and the OK button, or in chat mode open the confirmation dialog
 * at once. A search view filters the adapter, and confirming joins the paths of the selected beans
 * and finishes with RESULT_OK.
 */
package com.weldetra.accessdata;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.adapter.FilesListAdapter;
import com.weldetra.bean.FileBean;
import com.weldetra.planboard.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PickFilesActivity extends AppCompatActivity {
    /**
     * Same key as the gallery picker, so callers read either result the same way.
     */
    public static final String EXTRA_FILE_PATH = "file_path";
    private String TAG = "PickFilesData";
    public static String SELECT_REFRESH;
    String[] pattern = {".txt", ".csv", ".pdf", ".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".zip", ".rar"};
    private SearchView searchview;
    private RecyclerView rvFiles;
    private TextView tvToolbarTitle, tvClear;
    private ImageView ivBack, ivSettings;
    private ArrayList<FileBean> documentListData;
    /**
     * Filled on the worker thread and emptied into documentListData in onPostExecute.
     */
    private ArrayList<FileBean> scanResults = new ArrayList<>();
    /**
     * Makes the scan run once per activity instance.
     */
    private boolean scanStarted;
    private Activity activity;
    private Toolbar toolbar;
    private GridLayoutManager mLayoutManager;
    private FilesListAdapter adapter;
    private ProgressBar progress;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver;
    ExtensionFilenameFilter filter;
    /**
     * Static selection count read by the receiver and the dialogs; it is reset in initVariables,
     * reloadFiles, onBackPressed and a successful confirm.
     */
    public static int selected;


    @Override
    protected void onResume() {
        super.onResume();

        // The scan starts one second after the first resume; later resumes keep the list already
        // built.
        if (!scanStarted) {
            scanStarted = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scans from the external storage root; the filter is applied at every
                    // directory level.
                    new readingFiles().execute(Environment.getExternalStorageDirectory());

                }
            }, 1000);
        }
        registerReceiver();
    }

    public void registerReceiver() {
        intentFilter = new IntentFilter(SELECT_REFRESH);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(SELECT_REFRESH)) {
                    if (selected != 0) {
                        if (getIntent().hasExtra("chat"))
                            confirmFiles("Are you sure you want to attach " + selected + " files?");
                        else {
                            tvToolbarTitle.setText(selected + " selected");
                            tvClear.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // This exact title is what onBackPressed compares to decide whether to
                        // leave the screen.
                        tvToolbarTitle.setText("Choose Files");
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
        setContentView(R.layout.activity_pick_files);
        activity = PickFilesActivity.this;
        // Must be set before onResume registers the filter that uses it.
        SELECT_REFRESH = getApplicationContext().getPackageName() + ".SELECT_REFRESH";
        //initialize variables
        initVariables();
        //initialize components
        initComponents();
        //set listener for components
        setListener();
    }

    private void initVariables() {
        documentListData = new ArrayList<>();
        selected = 0;
        // Requires the "typeco" extra: "0" selects audio extensions and any other value selects
        // document extensions.
        if (getIntent().getStringExtra("typeco").equals("0")) {
            String[] pattern = {".mp3", ".wav", ".ogg"};
            // Matching is a case-sensitive suffix test, so "SONG.MP3" does not match ".mp3".
            filter = new ExtensionFilenameFilter(pattern);
        } else {
            String[] pattern = {".txt", ".csv", ".pdf", ".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx"};
            filter = new ExtensionFilenameFilter(pattern);
        }

    }

    private void initComponents() {
        //initialize toolbar
        initToolbar();
        progress = findViewById(R.id.progress);
        searchview = findViewById(R.id.searchview);
        rvFiles = findViewById(R.id.rvFiles);
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvFiles.setLayoutManager(mLayoutManager);
        rvFiles.setItemAnimator(new DefaultItemAnimator());
        rvFiles.setAdapter(adapter);
        // The adapter wraps documentListData itself, so the later addAll followed by
        // notifyDataSetChanged is enough to show the results.
        adapter = new FilesListAdapter(activity, documentListData);
        rvFiles.setAdapter(adapter);
        Log.e(TAG, "" + documentListData.size());
        // The progress bar stays visible until onPostExecute hides it.
        progress.setVisibility(View.VISIBLE);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        tvClear = toolbar.findViewById(R.id.tvClear);
        ivBack = toolbar.findViewById(R.id.ivBack);
        ivSettings = toolbar.findViewById(R.id.ivSettings);
        tvToolbarTitle.setText("Choose Files");
        tvClear.setText("OK");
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
                confirmFiles("Are you sure you want to attach " + selected + " files?");

            }
        });
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s.toString());
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    private void reloadFiles() {
        // Clears the flag on every bean, including beans hidden by the current search text.
        for (int i = 0; i < documentListData.size(); i++)
            documentListData.get(i).setSelected(false);
        selected = 0;
        // Clearing a non-empty query fires onQueryTextChange, which re-filters and redraws; with
        // no query the adapter is notified directly.
        if (searchview.getQuery().toString().length() > 0) {
            searchview.setQuery("", false);
            searchview.clearFocus();
        } else
            adapter.notifyDataSetChanged();

        tvClear.setVisibility(View.GONE);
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

        builder.setCancelable(false);

        View v1 = subView.findViewById(R.id.v1);


        final AlertDialog dialog = builder.create();
        dialog.show();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = "";
                // Walks the full list rather than the filtered view, putting each path in front,
                // so selected a.pdf and b.pdf in sorted order give "…/b.pdf,…/a.pdf,".
                for (int i = 0; i < documentListData.size(); i++) {
                    if (documentListData.get(i).isSelected())
                        data = documentListData.get(i).getPath() + "," + data;
                }
                // The string is empty only when no bean is selected; then a toast is shown and the
                // screen stays open.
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
                // In chat mode the dialog opens on each selection, so Cancel also drops that
                // selection.
                if (getIntent().hasExtra("chat"))
                    reloadFiles();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The title is "Choose Files" only while nothing is selected, so back then cancels;
        // otherwise back clears the selection and stays.
        if (tvToolbarTitle.getText().toString().equalsIgnoreCase("Choose Files")) {
            selected = 0;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FILE_PATH, "");
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else {
            reloadFiles();
            tvToolbarTitle.setText("Choose Files");
        }

    }


    private class FileSizeComparator implements Comparator<File> {
        public int compare(File paramFile1, File paramFile2) {
            // Orders larger files first.
            if (paramFile1.length() < paramFile2.length())
                return 1;
            return -1;
        }
    }

    private class FileDatesComparator implements Comparator<File> {
        public int compare(File paramFile1, File paramFile2) {
            Date d1 = new Date(paramFile1.lastModified());
            Date d2 = new Date(paramFile2.lastModified());
            int i = d1.compareTo(d2);
            if (i == 0)
                i = new Date(paramFile1.lastModified()).compareTo(new Date(
                        paramFile2.lastModified()));
            // Negating the date comparison puts the most recently modified files first.
            return -i;
        }
    }

    private class FileComparator implements Comparator<FileBean> {
        @Override
        public int compare(FileBean fileBean, FileBean t1) {
            // Case-insensitive name order, used to sort the scan results.
            return fileBean.getFilename().compareToIgnoreCase(t1.getFilename());
        }
    }


    public class readingFiles extends AsyncTask<File, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(File... root) {
            // Collects into scanResults on the worker thread; documentListData and the adapter are
            // updated only in onPostExecute, on the UI thread.
            searchFiles(root[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            // The list is changed only here on the UI thread; the buffer is then emptied.
            documentListData.addAll(scanResults);
            scanResults.clear();
            Collections.sort(documentListData, new FileComparator());
            adapter.notifyDataSetChanged();
        }
    }

    public void searchFiles(File root) {

        // The filter returns subdirectories and the files with a matching extension.
        File[] list = root.listFiles(filter);
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    // Directories whose names start with a dot are not entered, but dot-named
                    // files that match are still listed.
                    if (!list[i].getName().startsWith("."))
                        searchFiles(list[i]);
                } else {
                    // Each bean takes the name, the formatted size, the last-modified date as
                    // dd/MM/yyyy, an unselected flag and the absolute path.
                    scanResults.add(new FileBean(list[i].getName(), "" + getLength(list[i].length()), DateFormat.format("dd/MM/yyyy", new Date(list[i].lastModified())).toString(), false, list[i].getAbsolutePath()));
                }
            }
        }
    }

    private String getLength(long length) {
        // Integer division truncates: 3,500,000 bytes gives 3417 KB and then "3 MB", while 500
        // bytes gives "0 KB".
        long filesize = length / 1024;
        String filesize_type = "KB";
        if (filesize >= 1024) {
            filesize = filesize / 1024;
            filesize_type = "MB";
        }
        return filesize + " " + filesize_type;
    }


    private class ExtensionFilenameFilter implements FilenameFilter {
        private String[] Extensions;

        public ExtensionFilenameFilter(String[] exts) {
            Extensions = exts;
        }

        /**
         * Directories are always accepted so that searchFiles can descend into them. A file is
         * accepted when its name ends with any listed extension, and a null or empty list accepts
         * every file.
         */
        public boolean accept(File paramFile, String paramString) {
            if (new File(paramFile, paramString).isDirectory())
                return true;
            if ((Extensions != null) && (Extensions.length > 0))
                for (int i = 0; ; i++) {
                    if (i >= Extensions.length)
                        return false;
                    if (paramString.endsWith(Extensions[i]))
                        return true;
                }
            return true;
        }
    }
}
