/*
 * Edits a multi-line note as a list of rows. The incoming "data" extra is split on newlines into a
 * fixed-size list of TaskDetailBean rows, which is shown in a RecyclerView, and the raw text is
 * also put in etNotes. The check-mark button joins the rows back into newline-separated text and
 * returns it with RESULT_OK. The copy button builds the same text and puts it on the clipboard.
 * Back returns an empty "data" extra. Both buttons read the rows through adapter.getData().
 */
package com.weldetra.planboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.adapter.TaskNotesAdapter;
import com.weldetra.bean.TaskDetailBean;

import java.util.ArrayList;
import java.util.List;

public class AddNotesActivity extends AppCompatActivity {

    private String TAG = "AddNotesActivity";
    private AddNotesActivity activity;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private ImageView ivBack, ivSettings, ivCopy;
    private EditText etNotes;
    private ArrayList<TaskDetailBean> notesList;
    private TaskNotesAdapter adapter;
    private RecyclerView rvNotes;
    private GridLayoutManager mLayoutManager;
    private String prevNotes = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes);

        activity = this;

        // initVariables must run before initComponents, because the adapter and etNotes are filled
        // from notesList and prevNotes.
        initVariables();

        initComponents();

        setListeners();
    }

    private void initVariables() {
        // This is null when the caller sent no "data" extra, so later uses check for null.
        prevNotes = getIntent().getStringExtra("data");
        notesList = new ArrayList<TaskDetailBean>();
        // String.split drops trailing empty strings. For example, "a\nb\n" gives two filled rows
        // followed by 248 blank ones.
        String arr[] = prevNotes != null ? prevNotes.split("\n") : new String[0];
        // Fixed number of rows; the first ones hold the existing note lines
        for(int i = 0; i < 250; i++){
            // Lines past the 250th are not loaded, so saving would leave them out.
            if(i < arr.length)
                notesList.add(new TaskDetailBean(arr[i], true));
            else
                notesList.add(new TaskDetailBean());
        }
    }

    private void initComponents() {
        initToolbar();
        etNotes = (EditText) findViewById(R.id.etNotes);
        rvNotes = (RecyclerView) findViewById(R.id.rvNotes);
        // A span count of 1 makes the grid a single-column list.
        mLayoutManager = new GridLayoutManager(activity, 1);
        rvNotes.setLayoutManager(mLayoutManager);
        rvNotes.setItemAnimator(new DefaultItemAnimator());
        adapter = new TaskNotesAdapter(activity, notesList);
        rvNotes.setAdapter(adapter);
        etNotes.setText(prevNotes);
        // Puts the cursor after the existing text. The guard skips the call when there is no text.
        if(prevNotes != null && prevNotes.length() > 0)
            etNotes.setSelection(prevNotes.length());
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
        ivCopy = (ImageView) toolbar.findViewById(R.id.ivCopy);

        tvToolbarTitle.setText(getIntent().getStringExtra("title"));

        // The settings icon is reused as the confirm button, and its click handler saves the rows.
        ivSettings.setImageResource(R.drawable.check_mark);
        ivSettings.setVisibility(View.VISIBLE);
        ivCopy.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("data", "");
        // A result code of 0 equals RESULT_CANCELED, so the caller gets an empty "data" extra.
        setResult(0, intent);
        finish();
        super.onBackPressed();
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result = "";
                List<TaskDetailBean> list = adapter.getData();
                if(list.size() > 0){
                    for (int i=0; i< list.size();i++){
                        // The length check runs before trim. A row of only spaces still passes it
                        // and adds an empty line, so rows "a", " ", "b" give "a\n\nb".
                        if(list.get(i).getInstruction() != null && list.get(i).getInstruction().length() > 0){
                            if(result.length() > 0)
                                result += "\n"+list.get(i).getInstruction().trim();
                            else
                                result = list.get(i).getInstruction().trim();
                        }
                    }
                }

                Log.e(TAG, "--"+result);

                Intent intent = new Intent();
                // Rows are joined in list order, and blank rows are skipped.
                intent.putExtra("data", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result = "";
                List<TaskDetailBean> list = adapter.getData();
                if(list.size() > 0){
                    for (int i=0; i< list.size();i++){
                        if(list.get(i).getInstruction() != null && list.get(i).getInstruction().length() > 0){
                            if(result.length() > 0)
                                result += "\n"+list.get(i).getInstruction().trim();
                            else
                                result = list.get(i).getInstruction().trim();
                        }
                    }
                }

                Log.e(TAG, "--"+result);
                String text = result;
                // The clipboard and the toast are used only when at least one row has text.
                if(text != null && text.length() > 0){
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
                    Toast.makeText(activity, "Text copied", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
