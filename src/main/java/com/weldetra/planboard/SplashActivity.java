/*
 * Shows a splash screen that animates its text, gathers runtime permissions and the overlay
 * permission, then sends the user on after a fixed delay. Each onResume runs the permission checks
 * and ends in openNext, which waits delayed milliseconds and picks a screen from the saved login
 * state. A saved login with a network connection is checked again on a background thread by the
 * login task, which sends stored credentials and a Firebase token in a SOAP call. The task
 * refreshes LoginPreference from the reply before opening HomeActivity or LoginActivity. The
 * handlers, loginPreference and token are shared by these paths on the main thread.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code that ties the overlay settings screen started in onResume to its result in
     * onActivityResult.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    ImageView img;
    TextView tv;
    Animation up, down, txt_zoom_In;
    /**
     * Requested as one group, so EasyPermissions reports a denial if any one of them is refused.
     */
    String[] permissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.RECORD_AUDIO
    };
    private Activity activity;
    private Handler handler;
    private Handler handler1;
    private LoginPreference loginPreference;
    private String token = "";
    /**
     * Static, so it lives as long as the process and not just this activity; it makes the overlay
     * settings screen open at most once per process.
     */
    private static int overlayCount = 0;
    /**
     * Wait in milliseconds before openNext moves on; progressDelay is derived from it, 3000 / 10 =
     * 300 ms.
     */
    private int delayed = 3000;
    int total = 100;
    int count = 1;
    int progressDelay = delayed / 10;
    private ProgressBar progressbar;
    private String TAG = "Splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;
        img = (ImageView) findViewById(R.id.img);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        loginPreference = new LoginPreference(activity);
        handler = new Handler();
        handler1 = new Handler();
        // The zoom animation is loaded once here but started only after progressDelay, so the text
        // zooms in 300 ms after the screen is created.
        tv = (TextView) findViewById(R.id.ps);
        // Load the animations
        txt_zoom_In = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        // Start the animation

        handler1.postDelayed(new Runnable() {
            public void run() {
                // The loaded duration is replaced with 5000 ms, longer than the 3000 ms navigation
                // delay.
                txt_zoom_In.setDuration(5000);
                tv.startAnimation(txt_zoom_In);
            }
        }, progressDelay);

    }

    @Override
    protected void onResume() {
        // onResume runs again after the permission dialog and after the overlay settings screen,
        // so this check is repeated on each return and openNext may be reached more than once.
        super.onResume();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (!EasyPermissions.hasPermissions(this, permissions)) {
                    EasyPermissions.requestPermissions(this, "Please allow app to use device storage", 12, permissions);
                } else {
                    // Reached only once every permission in the array is granted; overlay
                    // permission is a separate settings screen and not a runtime permission.
                    if (!Settings.canDrawOverlays(this)) {
                        if (overlayCount == 0) {
                            overlayCount = overlayCount + 1;
                            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(myIntent, OVERLAY_PERMISSION_REQ_CODE);
                        } else {
                            openNext();
                        }
                    } else {
                        openNext();
                    }
                }
            } else {
                // Below Android M, permissions are granted at install time, so the checks are
                // skipped.
                openNext();
            }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is only logged; moving on happens in onResume, which runs again when the
        // settings screen closes.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Log.e("Not", "-->Granted");
                } else {
                    Log.e("Yes", "-->Granted");
                }
            }
        }
    }

    private void openNext() {
        // Clears any pending navigation first, so repeated calls from onResume and
        // onPermissionsGranted leave only one delayed runnable.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loginPreference.isLogin()) {
                    // With a network connection the saved credentials are checked again on the
                    // server before leaving the splash.
                    if (new ConnectionDetector(activity).isConnectingToInternet()) {
                        tokenGenerate();
                        // Arguments are, in order, email, password, Firebase token used as
                        // device_id, and an empty lat_lan; the token must be set by tokenGenerate
                        // before this line.
                        new login().execute(loginPreference.getEmail(), loginPreference.getPassword(), token, "");
                    } else {
                        // Offline, the cached subtype is read, and both branches open HomeActivity
                        // without a server check.
                        if (loginPreference.getSType().equals("a")) {
                            Intent intent = new Intent(activity, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(activity, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // No saved login, so the user is sent to the login screen with a slide-down
                    // transition.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_down);
                    finish();
                }
            }
        }, delayed);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    private void tokenGenerate() {
        // getToken can return null while a token is not yet ready; it is retried once, and null
        // becomes an empty string so the SOAP property always has a value.
        token = FirebaseInstanceId.getInstance().getToken();
        Log.e("activity.getLocalCl", "----" + token);
        if (token == null) {
            token = "";
            token = FirebaseInstanceId.getInstance().getToken();
            if (token == null) {
                token = "";
            }
        }

    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Called when the permission dialog grants everything; removeCallbacksAndMessages in
        // openNext stops it from doubling the navigation that onResume may also schedule.
        openNext();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Refusing any requested permission closes the splash.
        finish();
    }

    /**
     * Runs the SOAP login off the main thread; doInBackground returns the raw reply string and
     * onPostExecute reads it on the main thread.
     */
    private class login extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String uploadImageResponse = null;

            SoapObject soapObject = new SoapObject(Webservice.NAMESPACE, Webservice.LOGIN_USER);
            PropertyInfo pi0 = new PropertyInfo();
            pi0.setName("token");
            // The token property carries Webservice.Token, while the Firebase token from params[2]
            // is sent as device_id.
            pi0.setValue(Webservice.Token);
            pi0.setType(String.class);
            soapObject.addProperty(pi0);
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("email");
            pi1.setValue(params[0]);
            pi1.setType(String.class);
            soapObject.addProperty(pi1);
            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("password");
            pi2.setValue(params[1]);
            pi2.setType(String.class);
            soapObject.addProperty(pi2);
            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("device_id");
            pi3.setValue(params[2]);
            pi3.setType(String.class);
            soapObject.addProperty(pi3);
            PropertyInfo pi4 = new PropertyInfo();
            pi4.setName("lat_lan");
            pi4.setValue(params[3]);
            pi4.setType(String.class);
            soapObject.addProperty(pi4);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Sets ksoap2's .NET encoding mode for the request and reply.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransport = new HttpTransportSE(Webservice.URL);
            try {
                // The SOAP action is NAMESPACE + LOGIN_USER; network or parse failures are only
                // logged, and getResponse then yields no usable reply.
                httpTransport.call(Webservice.NAMESPACE + Webservice.LOGIN_USER, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sa = null;
            try {
                // A reply that is not a SoapPrimitive raises ClassCastException, caught below, so
                // sa stays null.
                sa = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (sa != null) {
                uploadImageResponse = sa.toString();
            }
            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null when the call, the response or the cast failed; onPostExecute treats that like
            // an offline start.
            return uploadImageResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Any Success value ending in "1" counts as success; anything else clears the
                    // saved login.
                    if (jsonObject.getString("Success").endsWith("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        UserdetailBean bean = new UserdetailBean();
                        // bean is overwritten on each pass, so after the loop the last element of
                        // result decides which screen opens.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            bean = gson.fromJson(jsonArray.get(i)
                                    .toString(), UserdetailBean.class);

                            loginPreference.setStype(bean.getReg_subtype());
                            loginPreference.setInTime(bean.getIn());
                            loginPreference.setOutTime(bean.getOut());
                            loginPreference.setDepartment(bean.getDemp_name());
                            loginPreference.setDob(bean.getDob());
                            loginPreference.setFirstName(bean.getReg_first_name());
                            loginPreference.setMiddleName(bean.getReg_middle_name());
                            loginPreference.setLastName(bean.getReg_last_name());
                            // A different reg_id from the server than the stored id means another
                            // account, so the local tables are deleted.
                            if (loginPreference.getId() != null && !loginPreference.getId().equals(bean.getReg_id())) {
                                DatabaseHelper helper = new DatabaseHelper(activity);
                                helper.deleteTables();
                            }
                            // Attendance is set only for an in time with no out time; in "09:00"
                            // and out "" gives true, and both set gives false.
                            if (bean.getIn() != null && bean.getIn().length() > 0) {
                                if (bean.getOut() == null || bean.getOut().length() <= 0) {
                                    loginPreference.setAttendance(true);
                                } else {
                                    loginPreference.setAttendance(false);
                                }
                            } else {
                                loginPreference.setAttendance(false);
                            }
                        }
                        if (bean.getReg_subtype().equals("a")) {

                            Intent intent = new Intent(activity, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(activity, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        return;
                    } else {
                        // A failed login wipes every saved value, so the next start goes straight
                        // to LoginActivity.
                        loginPreference.clear();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_down, R.anim.slide_down);
                        return;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            // Reached when result is null or parsing threw; HomeActivity is opened using the
            // subtype already saved.
            if (loginPreference.getSType().equals("a")) {

                Intent intent = new Intent(activity, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(activity, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

}
