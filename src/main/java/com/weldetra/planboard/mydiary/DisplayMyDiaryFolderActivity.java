/*
 * Every server call goes through call, which checks the connection and runs a FolderTask for one
 * method; method picks the diary or phonebook variant from the status extra. onResume loads the
 * list. FolderTask.onPostExecute refills the grid from a list answer, or starts a new list load
 * after a successful add, rename or delete. setMenu, which the adapter calls on a long press,
 * stores the folder id and name that the rename dialog and delete confirmation then use, so those
 * two actions depend on an earlier long press.
 */
package com.weldetra.planboard.mydiary;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.adapter.DispalyMyDiaryFolderAdapter;
import com.weldetra.planboard.mydiary.bean.FolderBean;
import com.weldetra.preference.LoginPreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level folders of My Diary ("status" extra "m") or of the Phonebook ("p"): lists the user's
 * folders, adds, renames and deletes them with the diary or phonebook folder methods, and opens
 * DisplayMyDiarySubFolderActivity (through DispalyMyDiaryFolderAdapter) with status, f_id and
 * folder_name. Same grid, "+" tile and long-press menu as the sub-folder screen.
 */
public class DisplayMyDiaryFolderActivity extends AppCompatActivity {
    private static final String TAG = "FolderActivity";
    /**
     * Set at construction and used as the Context for dialogs, tasks and the adapter.
     */
    private Activity activity = this;
    private ProgressDialog dialog;
    private LoginPreference loginPreference;
    private ConnectionDetector connectionDetector;
    private RecyclerView rvData;
    private LinearLayout lnrMenu, ivEdit, ivDelete, ivShare;
    /**
     * Reused across loads: showFolders clears and refills it, and the adapter receives this same
     * list.
     */
    private ArrayList<FolderBean> folderList = new ArrayList<>();
    /**
     * f_id and folder hold the folder picked by the last long press and stay set after the menu
     * closes.
     */
    private String status, f_id, folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_my_diary_sub_folder);
        // The status extra is required; if it is missing, equalsIgnoreCase on the title line
        // throws.
        status = getIntent().getStringExtra("status");
        connectionDetector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        rvData = findViewById(R.id.rvData);
        lnrMenu = findViewById(R.id.lnrMenu);
        ivEdit = findViewById(R.id.ivEdit);
        ivDelete = findViewById(R.id.ivDelete);
        ivShare = findViewById(R.id.ivShare);
        // The layout belongs to the sub-folder screen, and its share entry is hidden here.
        ivShare.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(status.equalsIgnoreCase("m") ? "My Diary" : "Phonebook");
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolderDialog(true);
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure you want to delete this folder ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                // Deletes the folder held in f_id, which the long press that
                                // opened this menu set.
                                call(method(Webservice.DELETE_DAIRY_FOLDER, Webservice.DELETE_PHONEBOOK_FOLDER),
                                        "f_id", f_id, "delete_by", loginPreference.getId());
                            }
                        })
                        .setNegativeButton("No", null)
                        .create();
                alertDialog.show();
            }
        });
    }

    /** Reloads the folders every time the screen comes back. */
    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after onCreate, so it is the first load as well, and returning from a
        // sub-folder screen reloads the grid.
        call(method(Webservice.DISPLAY_DAIRY_FOLDER, Webservice.DISPLAY_PHONEBOOK_FOLDER), "user_id", loginPreference.getId());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the long-press menu; only a second Back leaves.
        if (lnrMenu.getVisibility() == View.VISIBLE)
            lnrMenu.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    /** Called by the adapter on a long press: rename and delete act on this folder. */
    public void setMenu(String id, String name) {
        lnrMenu.setVisibility(View.VISIBLE);
        this.f_id = id;
        this.folder = name;
    }

    /** Called by the adapter's "+" tile. */
    public void setInsertDialog() {
        openFolderDialog(false);
    }

    /** The diary method for status "m", the phonebook one otherwise. */
    private String method(String diary, String phonebook) {
        // Compared ignoring case, so "M" also picks the diary method, and any other non-null value
        // picks the phonebook one.
        return status.equalsIgnoreCase("m") ? diary : phonebook;
    }

    private void call(String method, String... params) {
        // When offline, nothing is sent, only a toast appears and the request is not retried.
        if (connectionDetector.isConnectingToInternet()) {
            new FolderTask(method).execute(params);
        } else {
            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /** Name dialog: rename the folder chosen by setMenu, or add a new one. */
    private void openFolderDialog(final boolean rename) {
        final Dialog folderDialog = new Dialog(activity);
        folderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        folderDialog.setContentView(R.layout.dialog_folder);
        final EditText etFolder = (EditText) folderDialog.findViewById(R.id.etFolder);
        TextView tvOk = (TextView) folderDialog.findViewById(R.id.tvOk);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderDialog.dismiss();
            }
        };
        folderDialog.findViewById(R.id.tvCancel).setOnClickListener(close);
        folderDialog.findViewById(R.id.ivDialogClose).setOnClickListener(close);
        if (rename) {
            // A rename starts from the stored name of the long-pressed folder.
            etFolder.setText(folder);
        }
        tvOk.setText(rename ? "Update" : "Add");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etFolder.getText().toString().trim();
                // The name is trimmed first, so a name made only of spaces is refused and the
                // dialog stays open.
                if (name.isEmpty()) {
                    etFolder.setError("Please Enter Folder Name");
                    return;
                }
                if (rename) {
                    call(method(Webservice.UPDATE_DAIRY_FOLDER, Webservice.UPDATE_PHONEBOOK_FOLDER),
                            "f_id", f_id, "folder", name, "modify_by", loginPreference.getId());
                } else {
                    call(method(Webservice.INSERT_DAIRY_FOLDER, Webservice.INSERT_PHONEBOOK_FOLDER),
                            "folder", name, "create_by", loginPreference.getId());
                }
                // The dialog closes at once; the task's result arrives later and decides between a
                // reload and a toast.
                folderDialog.dismiss();
            }
        });
        folderDialog.show();
    }

    private void showFolders(JSONArray jsonArray) throws JSONException {
        // Clearing first keeps the "+" tile as the single last entry after every reload.
        folderList.clear();
        Gson gson = new Gson();
        for (int i = 0; i < jsonArray.length(); i++) {
            folderList.add(gson.fromJson(jsonArray.get(i).toString(), FolderBean.class));
        }
        // the empty bean is the adapter's "+" tile
        folderList.add(new FolderBean("", ""));
        // A new layout manager and adapter are set on every load, with three folders per row.
        rvData.setLayoutManager(new GridLayoutManager(activity, 3));
        rvData.setAdapter(new DispalyMyDiaryFolderAdapter(activity, folderList, status));
    }

    /**
     * One folder method: params are name, value pairs sent after the token. A list answer fills
     * the grid; a change that succeeds reloads the list, one that fails shows a toast.
     */
    private class FolderTask extends AsyncTask<String, Void, String> {
        private String method;

        FolderTask(String method) {
            this.method = method;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The ProgressDialog is kept in the activity's dialog field, and setCancelable(false)
            // blocks Back until onPostExecute dismisses it.
            dialog = new ProgressDialog(activity);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params alternate name and value, for example "f_id", id, "delete_by", user; the
            // server method is fixed for each task.
            return Webservice.call(Webservice.URL, method, params);
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // A list answer is told apart from a change answer by comparing this task's method
            // with the display method for the current status.
            boolean list = method.equals(method(Webservice.DISPLAY_DAIRY_FOLDER, Webservice.DISPLAY_PHONEBOOK_FOLDER));
            boolean success = false;
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Only a Success of exactly "1" counts as success.
                success = jsonObject.getString("Success").equals("1");
                if (list) {
                    // A failed list answer still redraws the grid, leaving only the "+" tile so
                    // that a first folder can be added.
                    showFolders(success ? jsonObject.getJSONArray("result") : new JSONArray());
                }
            } catch (Exception e) {
                // A reply that isn't JSON or lacks Success is logged with its method; success
                // stays false, so the code below treats it as a failure.
                Log.e(TAG, method + ": " + s);
            }
            if (list) {
                if (!success) {
                    Toast.makeText(activity, "Folders not loaded", Toast.LENGTH_SHORT).show();
                }
                // A list answer ends here whether or not it succeeded, so a failed load never
                // retries itself.
                return;
            }
            // Any change answer, failed or not, closes the long-press menu.
            lnrMenu.setVisibility(View.GONE);
            if (success) {
                // A successful add, rename or delete starts a fresh list load, which runs its own
                // task and dialog.
                call(method(Webservice.DISPLAY_DAIRY_FOLDER, Webservice.DISPLAY_PHONEBOOK_FOLDER), "user_id", loginPreference.getId());
            } else if (method.startsWith("insert")) {
                Toast.makeText(activity, "Folder not Added", Toast.LENGTH_SHORT).show();
            } else if (method.startsWith("update")) {
                Toast.makeText(activity, "Folder not Updated", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Folder not deleted", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
