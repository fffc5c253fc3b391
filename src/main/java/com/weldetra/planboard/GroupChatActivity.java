/*
 * Shows a group's chat and sends texts to it. onCreate loads the messages once, the send button
 * posts a text, and both calls run through the groupChat task. That task's onPostExecute refills
 * the shared chatList that the adapter already holds, notifies the adapter and scrolls to the
 * newest message, so the answer to a send is shown the same way as the first load.
 */
package com.weldetra.planboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.ChatGroupDisplayAdapter;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.preference.LoginPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A group's chat (RecentChatGroupAdapter opens it with the group's id as "to_id" and its name as
 * "to_name"): the group's messages from display_group_chat, and a text sent with
 * insert_group_message.
 */
public class GroupChatActivity extends AppCompatActivity {
    private RecyclerView rvData;
    private EditText etMsg;
    private ConnectionDetector detector;
    private String group_id, user_id;
    /**
     * The adapter is given this list once, so it must be cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<UserDetailBeanChat> chatList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        detector = new ConnectionDetector(this);
        group_id = getIntent().getStringExtra("to_id");
        user_id = new LoginPreference(this).getId();
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("to_name"));
        etMsg = findViewById(R.id.etMsg);
        rvData = findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvData.setAdapter(new ChatGroupDisplayAdapter(this, chatList));
        ((ImageView) findViewById(R.id.ivSend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = etMsg.getText().toString();
                // An empty box is refused before any network check. Whitespace-only text passes,
                // since only the length is tested.
                if (msg.length() == 0) {
                    Toast.makeText(GroupChatActivity.this, "Please enter any one value", Toast.LENGTH_SHORT).show();
                } else if (detector.isConnectingToInternet()) {
                    // The box is cleared before the answer arrives, so if the send fails the user
                    // sees only the "Please try again" toast and the typed text is gone.
                    etMsg.setText("");
                    new groupChat().execute(Webservice.CHAT_SEND_GROUP, "group_id", group_id, "from_id", user_id,
                            "msg", msg, "msg_type", "s");
                } else {
                    Toast.makeText(GroupChatActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // With no connection the first load is skipped with no toast, and the list stays empty
        // until a later answer fills it.
        if (detector.isConnectingToInternet()) {
            new groupChat().execute(Webservice.CHAT_DISPLAY_GROUP, "group_id", group_id, "user_id", user_id);
        }
    }

    /**
     * Calls the chat method named by the first parameter with the name/value pairs that follow and
     * shows the group's messages it answers.
     */
    private class groupChat extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the method name; the rest are passed on as alternating names and
            // values, e.g. group_id, <id>, user_id, <id>.
            return Webservice.call(Webservice.CHAT_URL, params[0], Arrays.copyOfRange(params, 1, params.length));
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(GroupChatActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("Success").equals("1")) {
                    // getJSONArray throws before clear() if "result" is missing, so the catch
                    // leaves the messages already shown unchanged.
                    JSONArray jsonarray = jsonObject.getJSONArray("result");
                    Gson gson = new Gson();
                    chatList.clear();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        chatList.add(gson.fromJson(jsonarray.get(i).toString(), UserDetailBeanChat.class));
                    }
                    rvData.getAdapter().notifyDataSetChanged();
                    // Math.max keeps the position at 0 when the list is empty: size 0 gives -1,
                    // which is raised to 0.
                    rvData.scrollToPosition(Math.max(chatList.size() - 1, 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
