/*
 * Shows the user's diary tasks in a single-column list with two tabs, pending (status "0") and
 * complete (status "1"), both loaded from DatabaseHelper. Each tab switch, add result or delete
 * reloads the lists from the database and builds a fresh DiaryTaskAdapter through pendingData or
 * completeData. Two static flags drive the screen: selected picks the shown tab, and delete
 * switches the toolbar icon and the floating button between add mode and multi-select delete mode.
 * Because these flags are static they outlive the activity instance, so initVariables resets them
 * on every onCreate.
 */
package com.weldetra.planboard.mydiary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.adapter.DiaryTaskAdapter;
import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DisplayDiaryActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;
    private ImageView ivBack,ivSettings;
    private TextView tvToolbarTitle;
    private ImageView fbAdd;
    private RecyclerView rvData;
    private LinearLayout lnrComplete, lnrPending;
    /**
     * Static fields are shared by every instance of this activity: selected is 0 for pending and 1
     * for complete, and delete is 1 while delete mode is on.
     */
    private static int selected = 0, delete = 0;
    private TextView tvNodata;
    private GridLayoutManager mLayoutManager;
    private DatabaseHelper dbhelper;
    private DiaryTaskAdapter diaryTaskAdapter;
    /**
     * taskList holds pending tasks and compTaskList holds completed ones; each is replaced, not
     * updated, whenever the database is re-read.
     */
    private List<DiaryTaskBean> taskList, compTaskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_diary);

        activity = this;

        // The order matters: the lists must be loaded before initComponents picks a tab to show,
        // and the views must exist before setListeners attaches to them.
        initVariables();
        initComponents();
        setListeners();
    }

    private void initVariables() {

        selected = 0;
        delete = 0;
        taskList = new ArrayList<>();
        compTaskList = new ArrayList<>();

        dbhelper = new DatabaseHelper(activity);

        // The two queries split tasks by status text, "0" for pending and "1" for complete.
        taskList = dbhelper.selectTaskDiary("0");
        compTaskList = dbhelper.selectTaskDiary("1");
    }

    private void initComponents() {

        // The toolbar views are looked up first because setListeners later uses ivBack and
        // ivSettings.
        initToolbar();

        fbAdd = findViewById(R.id.fbAdd);
        lnrComplete = findViewById(R.id.lnrComplete);
        lnrPending = findViewById(R.id.lnrPending);
        tvNodata = findViewById(R.id.tvNodata);
        rvData = findViewById(R.id.rvData);

        mLayoutManager = new GridLayoutManager(activity, 1);
        rvData.setLayoutManager(mLayoutManager);
        rvData.setItemAnimator( new DefaultItemAnimator());
        // The adapter field is still null at this point; the call below creates the real adapter
        // for the current tab and replaces it.
        rvData.setAdapter(diaryTaskAdapter);

        if (selected == 0) pendingData(); else completeData();
    }

    private void setListeners() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In add mode the button opens AddDiaryActivity with request code 1, which
                // onActivityResult checks before reloading.
                if (delete == 0){
                    Intent atdi = new Intent(activity, AddDiaryActivity.class);
                    atdi.putExtra("action","add");
                    atdi.putExtra("id","");
                    startActivityForResult(atdi, 1);
                }
                else {

                    // In delete mode the confirm dialog opens only if the visible tab has tasks;
                    // with an empty list the tap does nothing.
                    if (selected == 0 && taskList.size() > 0) openDeleteDialog();
                    else if (selected == 1 && compTaskList.size() > 0) openDeleteDialog();
                }
            }
        });

        lnrPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lnrPending.setBackgroundColor(ContextCompat.getColor(activity,R.color.transparent_chat_blue));
                lnrComplete.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));

                selected = 0;
                // Switching tabs re-reads that tab's list so changes made elsewhere show up, then
                // rebuilds the adapter.
                taskList = dbhelper.selectTaskDiary("0");

                pendingData();
            }
        });

        lnrComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lnrComplete.setBackgroundColor(ContextCompat.getColor(activity,R.color.transparent_chat_blue));
                lnrPending.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));

                selected = 1;
                compTaskList = dbhelper.selectTaskDiary("1");

                completeData();
            }
        });

        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggling delete mode is allowed only when the current tab has tasks: for
                // example, with selected 0 and three pending tasks, delete goes from 0 to 1, the
                // icon becomes the rotated add icon and the button becomes a trash icon.
                if (selected == 0 && taskList.size() > 0) {

                    if (delete == 0){

                        delete = 1;
                        ivSettings.setImageResource(R.drawable.ic_add);
                        ivSettings.setRotation(45);

                        fbAdd.setImageResource(R.drawable.trash);
                    }
                    else {

                        delete = 0;
                        ivSettings.setImageResource(R.drawable.ic_edit);
                        ivSettings.setRotation(0);

                        fbAdd.setImageResource(R.drawable.plus);
                    }

                    // The adapter is rebuilt so it receives the new delete flag; an existing
                    // adapter would keep the old one.
                    pendingData();
                }
                else if (selected == 1 && compTaskList.size() > 0) {

                    if (delete == 0){

                        delete = 1;
                        ivSettings.setImageResource(R.drawable.ic_add);
                        ivSettings.setRotation(45);

                        fbAdd.setImageResource(R.drawable.trash);
                    }
                    else {

                        delete = 0;
                        ivSettings.setImageResource(R.drawable.ic_edit);
                        ivSettings.setRotation(0);

                        fbAdd.setImageResource(R.drawable.plus);
                    }

                    completeData();
                }
                else Toast.makeText(activity, "No tasks for edit", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initToolbar() {

        toolbar = findViewById( R.id.toolbar );
        tvToolbarTitle = (TextView)toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView)toolbar.findViewById(R.id.ivSettings);

        tvToolbarTitle.setText("My Diary" );

        ivSettings.setImageResource(R.drawable.ic_edit);
        ivSettings.setVisibility(View.VISIBLE);
    }

    /**
     * Sorts the pending list in place and hands it, together with the current tab and delete flag,
     * to a new adapter that also controls the no-data text.
     */
    private void pendingData () {

        Collections.sort(taskList,new fromtoComparatorTaks());

        diaryTaskAdapter = new DiaryTaskAdapter(activity, taskList, selected, tvNodata, delete);
        rvData.setAdapter(diaryTaskAdapter);
    }

    /**
     * Same as pendingData but for the completed list.
     */
    private void completeData () {

        Collections.sort(compTaskList,new fromtoComparatorTaks());

        diaryTaskAdapter = new DiaryTaskAdapter(activity, compTaskList, selected, tvNodata, delete);
        rvData.setAdapter(diaryTaskAdapter);
    }

    /**
     * Orders tasks by the Date parsed from the task date followed by its from field, using the
     * MM-dd-yyyy pattern.
     */
    private class fromtoComparatorTaks implements Comparator<DiaryTaskBean> {
        public int compare(DiaryTaskBean objA, DiaryTaskBean objB) {

            int flag = 0;
            Date dateA = null, dateB = null;

            String pattern = "MM-dd-yyyy";
            // A new formatter is made for each comparison, so none is shared between calls.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

            try {
                dateA = simpleDateFormat.parse(objA.getTask_date()+" "+ objA.getTask_from());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                dateB = simpleDateFormat.parse(objB.getTask_date()+" "+ objB.getTask_from());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            flag = dateB.compareTo(dateA);

            if (flag == 0) flag = dateB.compareTo(dateA);

            // The comparison above is B against A, so negating it gives A against B and puts
            // earlier dates first.
            return flag * -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the add screen reloads both lists; a cancelled add leaves
        // the screen as it was.
        if(requestCode==1 && resultCode == RESULT_OK) {

            taskList = dbhelper.selectTaskDiary("0");
            compTaskList = dbhelper.selectTaskDiary("1");

            if (selected == 0) pendingData(); else completeData();
        }
    }

    /**
     * Shows a custom confirmation dialog; on OK it deletes every row marked selected in the
     * current adapter's data.
     */
    private void openDeleteDialog () {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = getLayoutInflater().inflate(R.layout.popup_message_window, null);
        builder.setView(view);

        TextView tvProgressText = view.findViewById(R.id.heading);
        TextView tvProgressTextInfo = view.findViewById(R.id.content);
        TextView btnCancel = view.findViewById(R.id.btnNeg);
        TextView btnOk = view.findViewById(R.id.btnPos);

        // Cancelable, so tapping outside or pressing back closes the dialog without deleting and
        // without leaving delete mode.
        builder.setCancelable(true);
        tvProgressText.setText("Confirm Delete");
        tvProgressTextInfo.setText("Are you sure you want to delete my diary tasks?");

        // The dialog is created and shown before the button listeners are attached, and the
        // listeners keep a reference to it so they can close it.
        final AlertDialog dialog = builder.create();
        dialog.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int success = 0;
                // The rows come from the adapter that is showing now, so only the visible tab's
                // selected tasks can be deleted.
                List<DiaryTaskBean> diarylist = diaryTaskAdapter.getData();

                for (int i = 0; i < diarylist.size(); i++) {
                    DiaryTaskBean cnt = diarylist.get(i);

                    if (cnt.isSelected()) {
                        // Each selected task is deleted by its id; success counts them so the
                        // toast shows only when at least one row went.
                        dbhelper.deleteTaskDiary(String.valueOf(cnt.getTask_id()));
                        success++;
                    }
                }

                if (success > 0)
                    Toast.makeText(activity, "Task deleted", Toast.LENGTH_SHORT).show();

                // Both lists are re-read after deleting, then delete mode is switched off and the
                // icons are reset, even if nothing was selected.
                taskList = dbhelper.selectTaskDiary("0");
                compTaskList = dbhelper.selectTaskDiary("1");

                delete = 0;
                ivSettings.setImageResource(R.drawable.ic_edit);
                ivSettings.setRotation(0);

                fbAdd.setImageResource(R.drawable.plus);

                // The adapter is rebuilt for the current tab with delete now 0, which takes the
                // screen out of selection mode.
                if (selected == 0) pendingData(); else completeData();
                dialog.cancel();
            }
        });
    }
}
