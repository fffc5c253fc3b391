/*
 * Signs the user in. The button checks both fields and the connection, then the login task sends
 * email, password and push token to the web service on a background thread. When the reply's
 * Success ends in "1", the first element of the result array is read into a UserdetailBean and its
 * fields are written to LoginPreference. HomeActivity then starts and this screen finishes. Any
 * other outcome shows a toast and leaves the form as it is.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.preference.LoginPreference;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Kept so the inner listener and task can use this screen as their Context.
     */
    private Activity activity;
    private EditText etEmail, etPassword;
    private LoginPreference loginPreference;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        loginPreference = new LoginPreference(activity);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed, but the password is sent exactly as typed, spaces
                // included.
                String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (email.isEmpty()) {
                    etEmail.setError("Enter email");
                } else if (password.isEmpty()) {
                    etPassword.setError("Enter password");
                } else if (new ConnectionDetector(activity).isConnectingToInternet()) {
                    // A push token that has not been issued yet is sent as an empty device_id, and
                    // the fourth value, lat_lan, is always empty here.
                    String token = FirebaseInstanceId.getInstance().getToken();
                    new login().execute(email, password, token == null ? "" : token, "");
                } else {
                    Toast.makeText(activity, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class login extends AsyncTask<String, Void, String> {
        /**
         * Held because onPostExecute receives only the reply, yet the session has to store the
         * password.
         */
        private String password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity's field so that onPostExecute can dismiss it.
            progressDialog = ProgressDialog.show(activity, "", getString(R.string.please_wait));
        }

        @Override
        protected String doInBackground(String... params) {
            password = params[1];
            return Webservice.call(Webservice.URL, Webservice.LOGIN_USER, "email", params[0], "password", params[1],
                    "device_id", params[2], "lat_lan", params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A Success that does not end in "1" is a refusal; the server's message is shown,
                // or a default text when it sends none.
                if (!jsonObject.getString("Success").endsWith("1")) {
                    Toast.makeText(activity, jsonObject.optString("message", "Invalid email or password"), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                UserdetailBean bean = new Gson().fromJson(jsonArray.get(0).toString(), UserdetailBean.class);
                loginPreference.setSession(bean.getReg_id(), bean.getReg_first_name(), bean.getReg_middle_name(),
                        bean.getReg_last_name(), bean.getFull_name(), bean.getReg_contact(), bean.getReg_email(),
                        bean.getReg_type(), bean.getReg_subtype(), password, bean.getProfile_pic(),
                        bean.getDesignation(), bean.getDemp_name());
                loginPreference.setdept(bean.getDept_id());
                loginPreference.setInTime(bean.getIn());
                loginPreference.setOutTime(bean.getOut());
                loginPreference.setDob(bean.getDob());
                // Attendance counts as marked when an in time exists and no out time does: in
                // "09:30" with out "" gives true, and with out "18:30" gives false.
                loginPreference.setAttendance(bean.getIn() != null && bean.getIn().length() > 0
                        && (bean.getOut() == null || bean.getOut().length() <= 0));
                startActivity(new Intent(activity, HomeActivity.class));
                // Finishing takes the login screen off the back stack, so Back from home does not
                // return here.
                finish();
            } catch (Exception e) {
                // A reply that isn't JSON, lacks Success or result, or has an empty result array
                // ends up here and gets the connection toast.
                Toast.makeText(activity, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
