/*
 * Runs a one-to-one chat screen between the signed-in user (from_id) and one contact (to_id),
 * whose rows are held in chatList and shown through a ChatDisplayAdapter in a RecyclerView. On
 * create, the conversation is read from the local DatabaseHelper and shown; if online, it is then
 * replaced by what the SOAP display service returns once those rows have been saved locally. Each
 * outgoing message, whether text, camera photo, picked image, document, voice clip, contact or map
 * location, is turned into a string (files as Base64) and sent by the sendMsg task, whose reply
 * rows are appended to chatList and stored. Two receivers, registered in onResume and removed in
 * onPause, add pushed messages for this pair and update the toolbar when the static selected count
 * changes; share and delete then act on the rows whose selected flag is set. Network calls run in
 * AsyncTasks on the thread pool, and their results touch chatList and the views only in
 * onPostExecute.
 */
package com.weldetra.planboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.weldetra.accessdata.GalleryAlbumActivity;
import com.weldetra.accessdata.PickFilesActivity;
import com.weldetra.action.CompressImage;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.ChatDisplayAdapter;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;
import com.weldetra.services.MyFirebaseMessagingServiceNew;

import io.codetail.animation.SupportAnimator;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shared state: chatList is the list on screen, and updateData rebuilds the adapter around it
 * whenever chatList is replaced; the static fields selected and SELECT_REFRESH outlive any one
 * instance of the screen.
 */
public class ChatActivity extends FragmentActivity {
    /**
     * Filled by the share button from the selected rows. Each pick is put in front of what is
     * already there, followed by a comma (a newline for text). With images selected at positions 2
     * and 5, strShareImage ends as "m5,m2," and reaches the next screen in that order.
     */
    String strSharemsg = "", strMsgType = "", strShareImage = "", strShareDoc = "", strShareVoice = "", strShareLocation = "", strShareContact = "";
    private Activity activity;
    private RecyclerView rvData;
    private RecyclerView.LayoutManager mLayoutManager;
    private ImageView ivshare, ivdelete, ivBack, ivSend, ivAttach, ivCloseL, ivImage, ivRefresh;
    private SwipeRefreshLayout spRefresh;
    private TextView tvToolbarTitle, tvShareL, tvSearch, tvAudiotime;
    private EditText etMsg;
    private Toolbar toolbar;
    public Animation animationFadeIn;
    private ArrayList<UserDetailBeanChat> chatList;
    private ChatDisplayAdapter adapter;
    private ConnectionDetector detector;
    private LoginPreference loginPreference;
    /**
     * chat_id starts as "0" and is what the first display call sends; a pull-to-refresh overwrites
     * it with the id of the oldest row on screen. from_id starts empty and is filled from
     * LoginPreference in initVariables and again on every onResume.
     */
    private String from_id = "", to_id, chat_id = "0", share_image, to_name, mobile_no;
    /**
     * ivVoiceRecord starts a recording on a long press and is then swapped for ivVoiceRecord1,
     * whose click stops it.
     */
    ImageView ivVoiceRecord, ivVoiceRecord1;
    /**
     * New receiver objects are built on each onResume, so the pair unregistered in onPause is the
     * pair registered by the preceding onResume.
     */
    private BroadcastReceiver broadcastReceiver, broadcastReceiver2;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Requests a garbage collection when the screen is torn down; anything it throws is
            // ignored.
            System.gc();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The messaging service's static page value is set to 2 each time this screen comes to the
        // front.
        MyFirebaseMessagingServiceNew.page = 2;
        // Ids are read again on each resume, from the login store and from the intent that opened
        // the screen.
        from_id = loginPreference.getId();
        to_id = getIntent().getStringExtra("to_id");
        intentFilter = new IntentFilter("com.weldetra.planboard.DISPLAY_MESSAGE");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.weldetra.planboard.DISPLAY_MESSAGE")) {

                    UserDetailBeanChat chat = new UserDetailBeanChat();
                    chat.setChat_id(intent.getStringExtra("chat_id"));
                    chat.setRoom_id(intent.getStringExtra("room_id"));
                    chat.setFrom_id(intent.getStringExtra("from_id"));
                    chat.setTo_id(intent.getStringExtra("to_id"));

                    chat.setDate(intent.getStringExtra("date"));
                    chat.setTime(intent.getStringExtra("time"));
                    chat.setMsg(intent.getStringExtra("msg"));
                    chat.setMsg_type(intent.getStringExtra("msg_type"));
                    // Only messages of this conversation, in either direction, are added. With
                    // from_id "7" and to_id "12", a push from 12 to 7 or from 7 to 12 is added,
                    // while one from 12 to 9 is ignored.
                    if ((chat.getFrom_id().equals(from_id) && chat.getTo_id().equals(to_id)) || (chat.getFrom_id().equals(to_id) && chat.getTo_id().equals(from_id))) {
                        chatList.add(chat);
                        // With rows already present, a notify is enough. When this push is the
                        // first row, updateData builds the adapter and turns the RecyclerView from
                        // INVISIBLE to VISIBLE, which a notify alone would not do.
                        if (chatList.size() > 1) {
                            adapter.notifyDataSetChanged();
                            rvData.smoothScrollToPosition(chatList.size());
                        } else {
                            updateData();
                        }
                        // The message has been shown, so its local record is marked read with "1".
                        dbHelper.updateReadStatus(chat.getChat_id(), "1");

                    }
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);


        // SELECT_REFRESH is built in onCreate, which runs before the first onResume, so the action
        // string is already set here.
        intentFilter2 = new IntentFilter(SELECT_REFRESH);
        broadcastReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(SELECT_REFRESH)) {
                    // The receiver only reads the static selected count and mirrors it: 3 gives
                    // the title "3 selected" with share and delete shown, and 0 restores the
                    // contact's name and hides both icons.
                    if (selected != 0) {
                        tvToolbarTitle.setText(selected + " selected");
                        ivshare.setVisibility(View.VISIBLE);
                        ivdelete.setVisibility(View.VISIBLE);
                    } else {
                        tvToolbarTitle.setText(to_name);
                        ivshare.setVisibility(View.GONE);
                        ivdelete.setVisibility(View.GONE);
                    }
                }

            }
        };
        registerReceiver(broadcastReceiver2, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
    }

    private IntentFilter intentFilter, intentFilter2;

    @Override
    protected void onPause() {
        super.onPause();
        // Both receivers are dropped while the screen is not in front, so a message pushed during
        // that time is not added to chatList by them.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(broadcastReceiver2);
    }

    @Override
    public void onBackPressed() {
        // When the screen has no usable back stack, for instance when it is the task root, the
        // parent declared for this activity is started together with its own parent stack and no
        // transition; otherwise the normal back handling runs.
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (NavUtils.shouldUpRecreateTask(activity, upIntent) || isTaskRoot()) {
            TaskStackBuilder.create(activity)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
            overridePendingTransition(0, 0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The action name for selection-count broadcasts, set in onCreate to the package name followed
     * by ".SELECT_REFRESH"; being public static, other classes can read the same string.
     */
    public static String SELECT_REFRESH;
    /**
     * selected is the number of rows currently picked for share or delete. It is static, so
     * initVariables and reloadFiles reset it to 0 to drop a count left by an earlier instance.
     */
    public static int selected, page;
    private DatabaseHelper dbHelper;
    private CardView reveal_items;
    /**
     * Geometry of the circular reveal for the attach panel: cx and cy are its center and radius
     * its larger side, refreshed by updateRevealBounds after layout.
     */
    int cx, cy, radius, startradius, endradius, hypotenuse;
    private ImageButton gallery_btn, photo_btn, document_btn, Audioo_img_btn, Contact_img_btn, Location_img_btn;
    private LinearLayout lnrLocation;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activity = ChatActivity.this;
        // The helpers are created before initComponents and initVariables because initVariables
        // reads the local database, the connection check and the login id.
        dbHelper = new DatabaseHelper(activity);
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);

        // For an app package "a.b" the action becomes "a.b.SELECT_REFRESH"; it has to exist before
        // onResume registers the receiver for it.
        SELECT_REFRESH = getApplicationContext().getPackageName() + ".SELECT_REFRESH";


        // Order matters: views are found first, then initVariables binds data to them, then
        // setListener attaches handlers to those same views.
        initComponents();
        initVariables();
        setListener();
    }

    /**
     * Finds the views and sets up the list; the adapter field is still null at this point, and the
     * adapter that shows rows is attached by updateData during initVariables.
     */
    private void initComponents() {
        tvToolbarTitle = findViewById(R.id.tvTitle);
        ivImage = findViewById(R.id.ivImage);
        tvToolbarTitle.setText(getIntent().getStringExtra("to_name"));
        ivBack = findViewById(R.id.ivBack);
        ivshare = findViewById(R.id.ivshare);
        ivdelete = findViewById(R.id.ivdelete);
        progress = findViewById(R.id.progress);
        tvSearch = findViewById(R.id.tvSearch);
        etMsg = findViewById(R.id.etMsg);
        reveal_items = findViewById(R.id.reveal_items);
        // The panel starts GONE, matching hidden = true, so the first attach tap opens it.
        reveal_items.setVisibility(View.GONE);
        gallery_btn = findViewById(R.id.gallery_img_btn);
        Contact_img_btn = findViewById(R.id.Contact_img_btn);
        photo_btn = findViewById(R.id.photo_img_btn);
        document_btn = findViewById(R.id.document_img_btn);
        Audioo_img_btn = findViewById(R.id.Audioo_img_btn);
        Location_img_btn = findViewById(R.id.Location_img_btn);
        rvData = findViewById(R.id.rvData);
        ivSend = findViewById(R.id.ivSend);
        ivAttach = findViewById(R.id.ivAttach);
        spRefresh = findViewById(R.id.spRefresh);
        ivVoiceRecord = findViewById(R.id.ivVoiceRecord);
        ivVoiceRecord1 = findViewById(R.id.ivVoiceRecord1);
        tvAudiotime = findViewById(R.id.tvAudiotime);
        // Vertical and not reversed, so index 0 of chatList is drawn at the top and the last index
        // at the bottom.
        mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(mLayoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.setAdapter(adapter);
    }

    /**
     * Request codes for startActivityForResult; onActivityResult tells the pickers apart by these
     * values, so each must stay distinct.
     */
    private static final int SELECT_CONTACT = 1;
    private static final int SELECT_FILE = 2;
    private static final int SELECT_DOC = 3;
    private static final int SELECT_AUDIO = 4;
    private static final int CAMERA_REQUEST = 1888;
    private static final int SELECT_MAP = 55;

    private void initVariables() {
        // selected is static and may still hold a count from an earlier instance of this screen,
        // so it is cleared first.
        selected = 0;
        detector = new ConnectionDetector(activity);
        loginPreference = new LoginPreference(activity);
        // Placeholder list; it is replaced below by the rows read from the local database.
        chatList = new ArrayList<>();
        animationFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);


        // These values are read in onCreate, before the first layout pass, so the view sizes and
        // positions are normally still 0. They are read again once the panel is laid out on open.
        radius = Math.max(reveal_items.getWidth(), reveal_items.getHeight());
        cx = (reveal_items.getLeft() + reveal_items.getRight()) / 2;
        cy = (reveal_items.getTop() + reveal_items.getBottom()) / 2;
        startradius = 0;
        endradius = Math.max(reveal_items.getWidth(), reveal_items.getHeight());
        hypotenuse = (int) Math.hypot(reveal_items.getWidth(), reveal_items.getHeight());
        // to_name drives the toolbar title and is restored by the selection receiver when the
        // count drops to 0.
        from_id = loginPreference.getId();
        to_id = getIntent().getStringExtra("to_id");
        to_name = getIntent().getStringExtra("to_name");
        share_image = getIntent().getStringExtra("to_profile");
        mobile_no = getIntent().getStringExtra("mobile_no");
        // The profile picture is loaded from the to_profile extra with a 100 ms fade.
        Picasso.with(activity).load(share_image).fade(100).into(ivImage);

        tvToolbarTitle.setText(to_name);

        //Here get data from local db
        chatList = dbHelper.getAllMsg(Integer.parseInt(from_id.equals("") ? "0" : from_id), Integer.parseInt(to_id.equals("") ? "0" : to_id));

        // Bind data
        updateData();
        // chatList was read with empty ids turned into "0" so Integer.parseInt gets a number:
        // from_id "" and to_id "12" query the pair 0 and 12. The scroll then aims at the end of
        // that list.
        rvData.smoothScrollToPosition(chatList.size());

        // get messages from server
        if (detector.isConnectingToInternet()) {
            // The server copy of the conversation is fetched in the background with chat_id "0";
            // displayMsg saves it locally and reloads chatList from the database. Offline, only
            // the local rows are shown.
            new displayMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, chat_id});
        }
        // share_image holds a comma-separated list of image paths handed in by the share flow.
        // Each path is matched by file name against the app's Images folder on external storage,
        // and only a match is read, Base64-encoded and sent as an "i" message.
        if (getIntent().hasExtra("share_image")) {
            String Tag = getIntent().getStringExtra("share_image");
            if (!Tag.equalsIgnoreCase("")) {
                Log.e("strpassmsg = ", Tag);
                String[] pSplit = Tag.split(",");
                for (int i = 0; i < pSplit.length; i++) {
                    String paths = pSplit[i];
                    Log.e("pSplitimg= ", paths);
                    File arr = new File(paths);
                    // filenameArray is the last segment of the absolute path, e.g. "a.jpg" for
                    // "/x/Images/a.jpg", and becomes the file_name the service receives.
                    String[] output = arr.getAbsolutePath().split("/");
                    String filenameArray = output[output.length - 1];
                    URI uri = null;
                    try {
                        // The path is parsed as a URI. If parsing fails, uri stays null and the raw
                        // path is used.
                        uri = new URI(paths);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String path = uri != null ? uri.getPath() : paths;
                    // filename, taken after the last slash of the URI path, is the key used to
                    // find the file in the folder listing.
                    String filename = path.substring(path.lastIndexOf('/') + 1);

                    // Without mounted storage, imgfile keeps whatever it held before (null the
                    // first time), so the lookup below is skipped for this path.
                    String state = Environment.getExternalStorageState();
                    if (!Environment.MEDIA_MOUNTED.equals(state)) {
                        Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Locate the image folder in your SD Card
                        imgfile = new File(Environment.getExternalStorageDirectory() + File.separator + "VirtualOffice" + "/Media" + "/Images");
                        // mkdirs creates the folder when absent and does nothing when it already
                        // exists.
                        imgfile.mkdirs();
                    }
                    if (imgfile != null && imgfile.isDirectory()) {
                        listFile = imgfile.listFiles();
                        FilePathStrings = new String[listFile.length];
                        FileNameStrings = new String[listFile.length];
                        for (int i1 = 0; i1 < listFile.length; i1++) {
                            FilePathStrings[i1] = listFile[i1].getAbsolutePath();
                            FileNameStrings[i1] = listFile[i1].getName();
                            // The compare ignores case, so "A.JPG" in the extra matches a stored
                            // "a.jpg".
                            if (filename.equalsIgnoreCase(FileNameStrings[i1])) {
                                try {
                                    Log.e("SendFile== ", FilePathStrings[i1]);
                                    InputStream inputStream = new FileInputStream(FilePathStrings[i1]);
                                    // The file is copied into memory 8 KB at a time; the whole
                                    // image is held as bytes and then again as a Base64 string.
                                    byte[] buffer = new byte[8192];
                                    int bytesRead;
                                    ByteArrayOutputStream output1 = new ByteArrayOutputStream();
                                    try {
                                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                                            output1.write(buffer, 0, bytesRead);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    base64Img1 = Base64.encodeToString(output1.toByteArray(), Base64.DEFAULT);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inSampleSize = 8;
                                    // Base64.DEFAULT breaks its output every 76 characters;
                                    // removing newlines and spaces sends one unbroken string.
                                    base64Img1 = base64Img1.replace("\n", "").replace(" ", "");
                                    Log.e("base64Img1 = ", base64Img1);
                                    if (detector.isConnectingToInternet()) {
                                        // Each matched image starts its own sendMsg task, so
                                        // several images can go out in parallel on the thread
                                        // pool.
                                        new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, base64Img1, "i", filenameArray});
                                    }

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        // share_doc works like share_image but reads each listed path directly through
        // getStringFile and sends it with type "d".
        if (getIntent().hasExtra("share_doc")) {
            String strpassmsg = getIntent().getStringExtra("share_doc");
            Log.e("strpassdoc = ", strpassmsg);
            if (!strpassmsg.equalsIgnoreCase("")) {
                String[] pSplit = strpassmsg.split(",");
                for (int i = 0; i < pSplit.length; i++) {
                    String paths = pSplit[i];
                    Log.e("pSplitdoc" + i, "=   " + paths);
                    File file = new File(paths);
                    String[] output = file.getPath().split("/");
                    String filenameArray = output[output.length - 1];
                    // getStringFile returns "" when the file cannot be opened or read.
                    base64Img2 = getStringFile(file);
                    base64Img2 = base64Img2.replace("\n", "").replace(" ", "");
                    if (detector.isConnectingToInternet()) {
                        new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, base64Img2, "d", filenameArray});
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Voice clips handed in are sent the same way, with type "v".
        if (getIntent().hasExtra("share_voice")) {
            String strpassmsg = getIntent().getStringExtra("share_voice");
            Log.e("share_voice = ", strpassmsg);
            if (!strpassmsg.equalsIgnoreCase("")) {
                String[] pSplit = strpassmsg.split(",");
                for (int i = 0; i < pSplit.length; i++) {
                    String paths = pSplit[i];
                    Log.e("pSplitdoc" + i, "=   " + paths);
                    File file = new File(paths);
                    String[] output = file.getPath().split("/");
                    String filenameArray = output[output.length - 1];

                    base64Img2 = getStringFile(file);
                    base64Img2 = base64Img2.replace("\n", "").replace(" ", "");
                    if (detector.isConnectingToInternet()) {
                        new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, base64Img2, "v", filenameArray});
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        if (getIntent().hasExtra("share_msg")) {
            // Shared text is placed in the input box rather than sent; the user still has to press
            // send.
            etMsg.setText(getIntent().getStringExtra("share_msg"));
        }
    }

    /**
     * Recorder state: mRecorder is non-null from startRecording until stopRecording, and
     * mStartTime is 0 when no recording runs.
     */
    private MediaRecorder mRecorder;
    private File mOutputFile;
    private Handler mHandler = new Handler();
    private long mStartTime = 0;
    /**
     * Re-posts itself every 100 ms, so the timer label and amplitude samples update about ten
     * times a second until stopRecording removes it from mHandler.
     */
    private Runnable mTickExecutor = new Runnable() {
        @Override
        public void run() {
            tick();
            mHandler.postDelayed(mTickExecutor, 100);
        }
    };

    /**
     * Ends a recording, stops the timer loop, reads the clip into a Base64 string and asks the
     * user whether to send it. With saveFile false the file is deleted afterwards, which does not
     * stop the send because the encoded text is already held by the dialog's handler. The only
     * call in this class passes false.
     */
    protected void stopRecording(boolean saveFile) {
        // stop needs a recorder that was started, so a failed start is only logged. mRecorder is
        // then cleared, and tick uses that to stop sampling.
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e("Voice Recorder", "stop() failed " + e.getMessage());
        }
        // release runs whether or not stop succeeded, so the recorder's native resources are freed
        // in both cases.
        mRecorder.release();
        mRecorder = null;
        mStartTime = 0;
        // Stops the tick loop; without this the Runnable would keep re-posting itself.
        mHandler.removeCallbacks(mTickExecutor);
        String vpath = mOutputFile.getAbsolutePath();
        String[] output = vpath.split("/");
        // The file name, of the form "RECORDING_<stamp>.m4a", is what goes to the service as
        // file_name.
        String Voicefilename = output[output.length - 1];
        try {
            new File(mOutputFile.getAbsolutePath()).length();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The clip is read into memory in 1 KB chunks before encoding.
            FileInputStream stream = new FileInputStream(new File(mOutputFile.getAbsolutePath()));
            byte[] buffer = new byte[1024];
            int len;
            while (-1 != (len = stream.read(buffer))) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            String Voicebase64Img = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            Log.e("Voicebase64Img== ", Voicebase64Img);
            // Nothing is sent yet; doneVoice sends only if the user confirms.
            doneVoice(Voicebase64Img, Voicefilename);
        } catch (Exception e) {

        }

        Log.e("VoicePath= ", Voicefilename);

        // The recording file is removed only after it has been encoded above.
        if (!saveFile && mOutputFile != null) {
            mOutputFile.delete();
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap, so one of its two buttons
     * must be chosen. Yes starts sendMsg with type "v" and the clip's file name when a connection
     * is found; No only shows a toast.
     */
    private void doneVoice(final String Voicebase64Img, final String VoicePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Message!");
        builder.setMessage("Are You Sure sand Voice Recorder ?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (detector.isConnectingToInternet()) {
                    new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, Voicebase64Img, "v", VoicePath});
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "You've changed your mind",
                        Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Builds and starts the recorder. The setters follow MediaRecorder's required order: source,
     * then output format, then encoder settings and output file, then prepare and start.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // HE-AAC at 48 kbps on API 16 and above, plain AAC at 64 kbps below it; both record at 16
        // kHz.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            mRecorder.setAudioEncodingBitRate(48000);
        } else {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioEncodingBitRate(64000);
        }
        mRecorder.setAudioSamplingRate(16000);
        // Create output dir if it does not exist

        mOutputFile = getOutputFile();
        // Creates the "Voice Recorder" folder on external storage if it does not exist.
        mOutputFile.getParentFile().mkdirs();

        mRecorder.setOutputFile(mOutputFile.getAbsolutePath());
        // If prepare throws, mStartTime stays 0 and no tick is posted while mRecorder stays set;
        // stopRecording then catches the failing stop.
        try {
            mRecorder.prepare();
            mRecorder.start();
            // elapsedRealtime is monotonic, so the shown duration is not changed by wall-clock
            // adjustments.
            mStartTime = SystemClock.elapsedRealtime();
            mHandler.postDelayed(mTickExecutor, 100);
            Log.d("Voice Recorder", "started recording to " + mOutputFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e("Voice Recorder", "prepare() failed " + e.getMessage());
        }
    }

    /**
     * The timestamp in the name goes down to milliseconds, so two recordings in the same second
     * still get different names; Locale.US keeps the digits ASCII whatever the device language.
     */
    private File getOutputFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/Voice Recorder/" + "RECORDING_" + dateFormat.format(new Date()) + ".m4a");
    }

    /**
     * Formats elapsed time as m:ss.t. For 75,300 ms: minutes = 75300 / 60000 = 1, seconds = 75 %
     * 60 = 15, tenths = 753 % 10 = 3, giving "1:15.3"; 5 seconds is padded to "05", while minutes
     * are not padded.
     */
    private void tick() {
        long time = (mStartTime < 0) ? 0 : (SystemClock.elapsedRealtime() - mStartTime);
        int minutes = (int) (time / 60000);
        int seconds = (int) (time / 1000) % 60;
        int milliseconds = (int) (time / 100) % 10;
        tvAudiotime.setGravity(Gravity.CENTER);
        tvAudiotime.setText(minutes + ":" + (seconds < 10 ? "0" + seconds : seconds) + "." + milliseconds);
        // One amplitude sample is stored per tick in a ring of 100 slots, about ten seconds at 100
        // ms; after slot 99, itick wraps to 0. getMaxAmplitude reports the peak since its previous
        // call.
        if (mRecorder != null) {
            amplitudes[itick] = mRecorder.getMaxAmplitude();
            if (itick >= amplitudes.length - 1) {
                itick = 0;
            } else {
                ++itick;
            }
        }
    }

    /**
     * The ring written by tick; itick is the next slot to fill and stays within 0..99.
     */
    private int[] amplitudes = new int[100];
    private int itick = 0;

    private void setListener() {
        // Delete: rows flagged selected are taken off the screen at once, their ids collected, and
        // deleteMsg asks the server to remove them.
        ivdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("selected=", selected + "");
                for (int i = chatList.size() - 1; i >= 0; i--) {
                    if (chatList.get(i).isSelected()) {
                        // Walking from the end and putting each id in front keeps ids in ascending
                        // position order: selected rows at positions 1 and 4 give "id4," and then
                        // "id1,id4,".
                        strDeleteChat = chatList.get(i).getChat_id() + "," + strDeleteChat;
                        Log.e("strDeleteChat= ", strDeleteChat);
                        Log.e("iiii= ", i + "");
                        try {
                            // Rows are taken out of the adapter's own list by the index found in
                            // chatList, walking back from the end so that no row is skipped. Any
                            // failure is only logged.
                            adapter.data.remove(i);
                            adapter.notifyItemRemoved(i);
                            adapter.notifyItemRangeChanged(i, adapter.data.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // The trailing comma is dropped for the local delete list, so "id1,id4," becomes
                // strTabDeleteChat "id1,id4", which deleteMsg splits on success.
                if (strDeleteChat.endsWith(",")) {
                    strTabDeleteChat = strDeleteChat.substring(0, strDeleteChat.length() - 1);
                    Log.e("names= ", strTabDeleteChat);
                }
                // The server call gets strDeleteChat with its trailing comma still on.
                new deleteMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{strDeleteChat});
            }
        });
        // Share: selected rows are grouped by msg_type into one string per kind and handed to
        // ChatTabActivity; "i", "d" and "v" go to the image, document and voice strings, and every
        // other type, text included, goes to strSharemsg.
        ivshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strSharemsg = strShareImage = strShareDoc = strShareVoice = strShareLocation = strShareContact = "";
                for (int i = 0; i < chatList.size(); i++) {
                    if (chatList.get(i).isSelected()) {
                        Log.e("SSiiii= ", i + "");
                        strMsgType = chatList.get(i).getMsg_type();
                        if (strMsgType.equalsIgnoreCase("i")) {
                            strShareImage = chatList.get(i).getMsg() + "," + strShareImage;
                        } else if (strMsgType.equalsIgnoreCase("d")) {
                            strShareDoc = chatList.get(i).getMsg() + "," + strShareDoc;
                        } else if (strMsgType.equalsIgnoreCase("d")) {
                            strShareContact = chatList.get(i).getMsg() + "," + strShareContact;
                        } else if (strMsgType.equalsIgnoreCase("v")) {
                            strShareVoice = chatList.get(i).getMsg() + "," + strShareVoice;
                        } else if (strMsgType.equalsIgnoreCase("v")) {
                            strShareLocation = chatList.get(i).getMsg() + "," + strShareLocation;
                        } else
                            strSharemsg = chatList.get(i).getMsg() + "\n" + strSharemsg;
                    }
                }
                // The lists are passed to ChatTabActivity, and that screen uses the same share_*
                // extra names that initVariables reads. The fields are cleared at the start of each
                // share, so a second share holds only the new picks.
                Intent i = new Intent(ChatActivity.this, ChatTabActivity.class);
                i.putExtra("share_msg", strSharemsg.trim());
                i.putExtra("share_image", strShareImage.trim());
                i.putExtra("share_doc", strShareDoc.trim());
                i.putExtra("share_voice", strShareVoice.trim());
                i.putExtra("share_location", strShareLocation.trim());
                i.putExtra("share_contact", strShareContact.trim());
                startActivity(i);
            }
        });

        // Location: an open attach panel is closed with a 5-second shrinking reveal and marked
        // hidden when that ends; the map screen opens straight away without waiting, and its
        // result comes back under SELECT_MAP.
        Location_img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hidden) {
                    Animator anim = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, radius, 0);
                    anim.setDuration(5000);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            reveal_items.setVisibility(View.GONE);
                            hidden = true;
                        }
                    });
                    anim.start();
                }

                Intent i = new Intent(activity, ChatMapsActivity.class);
                startActivityForResult(i, SELECT_MAP);
            }
        });

        // Recording starts on a long press, not a tap; returning false leaves the long click
        // unconsumed.
        ivVoiceRecord.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startRecording();
                // The input box is swapped for the running timer, and the record button for the
                // stop button.
                tvAudiotime.setVisibility(View.VISIBLE);
                etMsg.setVisibility(View.GONE);
                ivVoiceRecord.setVisibility(View.GONE);
                ivVoiceRecord1.setVisibility(View.VISIBLE);
                return false;
            }
        });

        ivVoiceRecord1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops and deletes the file after encoding; whether to send is decided in the
                // confirm dialog.
                stopRecording(false);
                // Clears the timer text and restores the normal input row.
                tvAudiotime.setText("");
                etMsg.setVisibility(View.VISIBLE);
                tvAudiotime.setVisibility(View.GONE);
                ivVoiceRecord.setVisibility(View.VISIBLE);
                ivVoiceRecord1.setVisibility(View.GONE);
            }
        });


        Audioo_img_btn.setOnClickListener(new View.OnClickListener() {
            // Marks the handler as needing API 21, the level where the framework's
            // ViewAnimationUtils.createCircularReveal is available.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {

                if (!hidden) {
                    Animator anim = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, radius, 0);
                    anim.setDuration(5000);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            reveal_items.setVisibility(View.GONE);
                            hidden = true;
                        }
                    });
                    anim.start();
                }

                // The same picker serves audio and documents: "typeco" is "0" here and "1" for
                // documents, and this result comes back under SELECT_AUDIO.
                Intent intent = new Intent(getApplicationContext(), PickFilesActivity.class);
                intent.putExtra("chat", "chat");
                intent.putExtra("typeco", "0");
                startActivityForResult(intent, SELECT_AUDIO);
            }
        });


        Contact_img_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {

                if (!hidden) {
                    Animator anim = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, radius, 0);
                    anim.setDuration(5000);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            reveal_items.setVisibility(View.GONE);
                            hidden = true;
                        }
                    });
                    anim.start();
                }
                // The chosen contact comes back as a file path under SELECT_CONTACT and is sent
                // with type "c".
                Intent intent = new Intent(getApplicationContext(), ContactShareActivity.class);
                intent.putExtra("chat", "chat");
                startActivityForResult(intent, SELECT_CONTACT);
            }
        });


        // Switches between the two action buttons: empty text shows the record button, any text
        // shows send.
        etMsg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (etMsg.getText().toString().equalsIgnoreCase("")) {
                    ivSend.setVisibility(View.GONE);
                    ivVoiceRecord.setVisibility(View.VISIBLE);
                } else {
                    ivSend.setVisibility(View.VISIBLE);
                    ivVoiceRecord.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Sends typed text as type "s" with an empty file name. The box is cleared before the task
        // starts, so the message lives only in the task arguments; offline, the text stays in the
        // box.
        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = etMsg.getText().toString();
                if (msg != null && msg.length() > 0) {
                    if (detector.isConnectingToInternet()) {
                        etMsg.setText("");
                        new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, msg, "s", ""});
                    } else {
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Please enter any one value", Toast.LENGTH_SHORT).show();
                }

            }
        });

        spRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The first item in chatList is taken as the oldest message on screen. Its chat_id
                // is sent to the display service as the point from which earlier messages are
                // fetched. With no messages on screen the refresh just stops.
                if (chatList.isEmpty()) {
                    spRefresh.setRefreshing(false);
                    return;
                }
                chat_id = chatList.get(0).getChat_id();
                new displayPrevoiusMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, chat_id});
            }
        });
        // Attach toggles the reveal panel. Below API 21 the SupportAnimator variant runs for 700
        // ms; from API 21 the framework animator runs for 5000 ms. hidden turns false as soon as
        // an open starts, but true only when a close animation ends.
        ivAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT < 21) {

                    final SupportAnimator animator =
                            io.codetail.animation.ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());

                    animator.setDuration(700);

                    // reverse gives the closing run, from radius back to 0, derived from the
                    // opener above.
                    SupportAnimator animator_reverse = animator.reverse();

                    if (hidden) {
                        reveal_items.setVisibility(View.VISIBLE);
                        // The panel has only just become visible and has no size until laid out;
                        // post delays the start until after layout, so updateRevealBounds reads
                        // real bounds.
                        reveal_items.post(new Runnable() {
                            @Override
                            public void run() {
                                updateRevealBounds();
                                SupportAnimator opener = io.codetail.animation.ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
                                opener.setInterpolator(new AccelerateDecelerateInterpolator());
                                opener.setDuration(700);
                                opener.start();
                            }
                        });
                        hidden = false;
                    } else {
                        animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationEnd() {
                                // This path leaves the panel INVISIBLE, which keeps its space in
                                // the layout; the API 21 path below uses GONE.
                                reveal_items.setVisibility(View.INVISIBLE);
                                hidden = true;
                            }

                            @Override
                            public void onAnimationCancel() {

                            }

                            @Override
                            public void onAnimationRepeat() {

                            }
                        });
                        animator_reverse.start();
                    }
                } else {
                    if (hidden) {
                        reveal_items.setVisibility(View.VISIBLE);
                        reveal_items.post(new Runnable() {
                            @Override
                            public void run() {
                                updateRevealBounds();
                                Animator anim = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
                                anim.setDuration(5000);
                                anim.start();
                            }
                        });
                        hidden = false;

                    } else {
                        // Closing uses the cx, cy and radius stored by the last open.
                        Animator anim = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, radius, 0);
                        anim.setDuration(5000);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                reveal_items.setVisibility(View.GONE);
                                hidden = true;
                            }
                        });
                        anim.start();

                    }


                }
            }
        });


        // Gallery: closes the panel if open, then opens the album picker; the chosen image comes
        // back under SELECT_FILE and is sent as type "i".
        gallery_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < 21) {
                    final SupportAnimator animator =
                            io.codetail.animation.ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());

                    animator.setDuration(700);

                    SupportAnimator animator_reverse = animator.reverse();

                    // A closed panel is left alone; only an open one is animated shut before the
                    // picker opens.
                    if (!hidden) {
                        animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationEnd() {
                                reveal_items.setVisibility(View.INVISIBLE);
                                hidden = true;
                            }

                            @Override
                            public void onAnimationCancel() {

                            }

                            @Override
                            public void onAnimationRepeat() {

                            }
                        });
                        animator_reverse.start();
                    }
                } else {
                    if (!hidden) {
                        Animator anim = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, radius, 0);
                        anim.setDuration(5000);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                reveal_items.setVisibility(View.GONE);
                                hidden = true;
                            }
                        });
                        anim.start();
                    }


                }
                Intent myIntent = new Intent(getApplicationContext(), GalleryAlbumActivity.class);
                myIntent.putExtra("chat", "chat");
                startActivityForResult(myIntent, SELECT_FILE);
            }
        });


        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < 21) {
                    final SupportAnimator animator =
                            io.codetail.animation.ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());

                    animator.setDuration(700);

                    SupportAnimator animator_reverse = animator.reverse();

                    if (!hidden) {
                        animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationEnd() {
                                reveal_items.setVisibility(View.INVISIBLE);
                                hidden = true;
                            }

                            @Override
                            public void onAnimationCancel() {

                            }

                            @Override
                            public void onAnimationRepeat() {

                            }
                        });
                        animator_reverse.start();
                    }
                } else {
                    if (!hidden) {
                        Animator anim = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, radius, 0);
                        anim.setDuration(5000);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                reveal_items.setVisibility(View.GONE);
                                hidden = true;
                            }
                        });
                        anim.start();
                    }
                }
                // ACTION_IMAGE_CAPTURE is started without an output URI, so the camera app returns
                // only a small thumbnail Bitmap in the "data" extra, which onActivityResult saves
                // and sends.
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        });


        document_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < 21) {
                    final SupportAnimator animator =
                            io.codetail.animation.ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());

                    animator.setDuration(700);

                    SupportAnimator animator_reverse = animator.reverse();

                    if (!hidden) {
                        animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationEnd() {
                                reveal_items.setVisibility(View.INVISIBLE);
                                hidden = true;
                            }

                            @Override
                            public void onAnimationCancel() {

                            }

                            @Override
                            public void onAnimationRepeat() {

                            }
                        });
                        animator_reverse.start();
                    }
                } else {
                    if (!hidden) {
                        Animator anim = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, radius, 0);
                        anim.setDuration(5000);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                reveal_items.setVisibility(View.GONE);
                                hidden = true;
                            }
                        });
                        anim.start();
                    }


                }
                // Same picker as audio with "typeco" "1"; the result comes back under SELECT_DOC
                // and is sent as type "d".
                Intent myIntent = new Intent(getApplicationContext(), PickFilesActivity.class);
                myIntent.putExtra("chat", "chat");
                myIntent.putExtra("typeco", "1");
                startActivityForResult(myIntent, SELECT_DOC);
            }
        });

    }


    /**
     * Turns each picker result into a sendMsg call. The camera branch tests the request code first
     * and then RESULT_OK, while the others test both together, so a cancelled pick leads to
     * nothing being sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // The thumbnail Bitmap the camera app placed in the "data" extra.
                Bitmap photo = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compressed to JPEG at quality 90 in memory, then written to a new file.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                File root = Webservice.createFolders(activity, "i");
                // Named by the current time in milliseconds, "<millis>.jpg", so repeated shots do
                // not overwrite each other.
                File file = new File(root, System.currentTimeMillis() + ".jpg");
                try {
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    fout.write(bytes.toByteArray());
                    fout.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String vpath = file.getAbsolutePath();
                String[] output = vpath.split("/");
                imageName = output[output.length - 1];

                try {
                    // The file just written is read back and encoded, so what is sent is the JPEG
                    // bytes as stored on disk.
                    InputStream inputStream = new FileInputStream(file.getAbsolutePath());
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    ByteArrayOutputStream output1 = new ByteArrayOutputStream();
                    try {
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            output1.write(buffer, 0, bytesRead);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    base64Img = Base64.encodeToString(output1.toByteArray(), Base64.DEFAULT);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    base64Img = base64Img.replace("\n", "").replace(" ", "");
                    if (detector.isConnectingToInternet()) {

                        new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, base64Img, "i", imageName});
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == SELECT_FILE) {
            try {
                File arr = null;
                // The picker returns the path in "file_path" and commas are removed, so
                // "/x/a.jpg," becomes "/x/a.jpg". Without the extra, arr stays null, the next call
                // throws, and the catch shows "Can not get file path".
                if (data.hasExtra("file_path")) {
                    String b642 = data.getStringExtra("file_path");
                    b642 = b642.replace(",", "");
                    arr = new File(b642);
                }
                String pp = arr.getPath();
                CompressImage compressImage = new CompressImage(ChatActivity.this);
                // imageName is the last segment of the path compressImage returns, while the
                // encoded bytes come from arr through getStringFile.
                pp = compressImage.compressImage(pp);
                String[] output = pp.split("/");
                imageName = output[output.length - 1];
                base64Img = getStringFile(arr);
                base64Img = base64Img.replace("\n", "").replace(" ", "");
                if (detector.isConnectingToInternet()) {
                    new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, base64Img, "i", imageName});
                }
            } catch (Exception e) {
                Toast.makeText(activity, "Can not get file path", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == SELECT_AUDIO && resultCode == Activity.RESULT_OK) {
            try {
                File arr = null;
                if (data.hasExtra("file_path")) {
                    String b642 = data.getStringExtra("file_path");
                    b642 = b642.replace(",", "");
                    arr = new File(b642);
                }
                String[] output = arr.getPath().split("/");
                imageName = output[output.length - 1];
                base64Img = getStringFile(arr);
                base64Img = base64Img.replace("\n", "").replace(" ", "");
                if (detector.isConnectingToInternet()) {
                    // Audio picks are sent with type "v".
                    new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, base64Img, "v", imageName});
                }
            } catch (Exception e) {
                Toast.makeText(activity, "Can not get file path", Toast.LENGTH_LONG).show();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == SELECT_CONTACT) {
            try {
                File arr = null;
                if (data.hasExtra("file_path")) {
                    String b642 = data.getStringExtra("file_path");
                    b642 = b642.replace(",", "");
                    arr = new File(b642);
                }
                String[] output = arr.getPath().split("/");
                imageName = output[output.length - 1];
                base64Img = getStringFile(arr);
                base64Img = base64Img.replace("\n", "").replace(" ", "");
                if (detector.isConnectingToInternet()) {
                    // Contacts are sent with type "c".
                    new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, base64Img, "c", imageName});
                }
            } catch (Exception e) {
                Toast.makeText(activity, "Can not get file path", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == SELECT_DOC && resultCode == Activity.RESULT_OK) {
            try {
                File arr = null;
                if (data.hasExtra("file_path")) {
                    String b642 = data.getStringExtra("file_path");
                    b642 = b642.replace(",", "");
                    arr = new File(b642);
                }
                String[] output = arr.getPath().split("/");
                imageName = output[output.length - 1];
                base64Img = getStringFile(arr);
                base64Img = base64Img.replace("\n", "").replace(" ", "");
                if (detector.isConnectingToInternet()) {
                    // Documents are sent with type "d".
                    new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, base64Img, "d", imageName});
                }
            } catch (Exception e) {
                Toast.makeText(activity, "Can not get file path", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == SELECT_MAP && resultCode == Activity.RESULT_OK) {
            // map_path is the location string from the map screen; it goes out as the message body
            // with type "l" and an empty file name, and stays null if the extra is missing.
            String map_path = null;
            if (data.hasExtra("map_path")) {
                map_path = data.getStringExtra("map_path");
            }
            if (detector.isConnectingToInternet()) {
                new sendMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{from_id, to_id, map_path, "l", ""});
            } else {
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Streams a file through Base64OutputStream in 10 KB chunks and returns the encoded text.
     * close must come before toString because it writes the last partial group and its padding. An
     * open or read failure leaves the result "", since encodedFile is set only after a full read.
     * The output keeps DEFAULT line breaks, which callers strip.
     */
    public String getStringFile(File f) {
        InputStream inputStream = null;
        String encodedFile = "";
        try {
            inputStream = new FileInputStream(f.getAbsolutePath());

            byte[] buffer = new byte[10240];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);

            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output64.write(buffer, 0, bytesRead);
                }
                output64.close();
                encodedFile = output.toString();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return encodedFile;
    }


    /**
     * strDeleteChat collects ids for the server call; strTabDeleteChat is its copy without the
     * final comma, consumed and cleared by deleteMsg.
     */
    String strDeleteChat = "", strTabDeleteChat = "";

    /**
     * Sends one message. Arguments in order: from_id, to_id, message body, msg_type and file name;
     * the shared progress bar is shown while it runs.
     */
    private class sendMsg extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.e("msg field = ", strings[0] + "   " + strings[1] + "   " + strings[2] + "   " + strings[3] + "   " + strings[4]);
            String result = invokeSendAPI(strings[0], strings[1], strings[2], strings[3], strings[4]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.setVisibility(View.GONE);
            // The service reply is JSON with "Success" and a "result" array. "[]" means the call
            // did not return data; a null reply means it failed, and the user is told.
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e("ChatAct", result);
                    JSONObject jobj = new JSONObject(result);
                    String strSuccess = jobj.getString("Success");
                    // Only "Success" equal to "1" adds rows: each returned row is marked read,
                    // appended to chatList and stored in the local database.
                    if (strSuccess.equals("1")) {
                        JSONArray jsonarray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanChat chat = new UserDetailBeanChat();
                        Log.e("Chat", "---" + chatList.size());
                        if (jsonarray.length() > 0) {
                            for (int i = 0; jsonarray.length() > i; i++) {
                                chat = gson.fromJson(jsonarray.get(i).toString(), UserDetailBeanChat.class);
                                chat.setRead_status("1");
                                chatList.add(chat);
                                adapter.notifyDataSetChanged();
                                dbHelper.insertMessage(chat);
                            }
                            Log.e("Chat", "---" + chatList.size());
                            // Same choice as the push receiver: notify when rows were already
                            // present, rebuild through updateData when this is the first row so
                            // the list becomes visible.
                            if (chatList.size() > 1) {
                                adapter.notifyDataSetChanged();
                                rvData.smoothScrollToPosition(chatList.size());
                                Log.e("Chat", "in---" + chatList.size());
                            } else {
                                updateData();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result == null) {
                // Only a null reply, meaning the SOAP call or its response failed, tells the user;
                // "[]" or another Success value passes silently.
                Toast.makeText(activity, "Message not sent, please try again", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    File[] listFile = null;

    /**
     * Deletes messages on the server; on "Success" "1" it removes the same ids from the local
     * database and the selected rows from chatList, then clears the selection state.
     */
    private class deleteMsg extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.e("params[0]= ", strings[0]);
            String result = invokeDeleteAPI(strings[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.setVisibility(View.GONE);
            Log.e("result", String.valueOf(result));

            if (result != null && !result.equals("[]")) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    String strSuccess = jobj.getString("Success");
                    if (strSuccess.equals("1")) {
                        //here file delete from local db
                        String[] pSplitMsg_idlistchat = strTabDeleteChat.split(",");
                        // Splitting "id1,id4" gives two DeleteMessage calls, one per id.
                        for (int idelete = 0; idelete < pSplitMsg_idlistchat.length; idelete++) {
                            String paths = pSplitMsg_idlistchat[idelete];
                            dbHelper.DeleteMessage(paths);
                        }

                        Log.e(" chatList ", chatList.size() + "");
                        for (int i = 0; i < chatList.size(); i++) {
                            if (chatList.get(i).isSelected()) {
                                chatList.remove(i);
                                adapter.notifyItemRemoved(i);
                                adapter.notifyItemRangeChanged(i, chatList.size());
                            }
                        }

                        // Cleared so the next delete does not carry these ids.
                        strTabDeleteChat = "";
                        adapter.notifyDataSetChanged();
                        // Selection mode is over, so the title goes back to the contact's name.
                        tvToolbarTitle.setText(to_name);
                        reloadFiles();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Stops the refresh spinner whatever the reply was.
            spRefresh.setRefreshing(false);
            super.onPostExecute(result);
        }
    }

    /**
     * Clears every row's selected flag, resets the static count and hides share and delete; the
     * caller restores the title.
     */
    private void reloadFiles() {
        for (int i = 0; i < chatList.size(); i++) {
            chatList.get(i).setSelected(false);
        }
        selected = 0;
        ivshare.setVisibility(View.GONE);
        ivdelete.setVisibility(View.GONE);
    }


    /**
     * Loads earlier messages for pull-to-refresh through the same display call as displayMsg, with
     * chat_id set to the oldest row on screen.
     */
    private class displayPrevoiusMsg extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = invokeDisplayAPI(strings[0], strings[1], strings[2]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.setVisibility(View.GONE);
            Log.e("result", String.valueOf(result));

            if (result != null && !result.equals("[]")) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    String strSuccess = jobj.getString("Success");
                    if (strSuccess.equals("1")) {
                        JSONArray jsonarray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanChat beanShowMsg = new UserDetailBeanChat();
                        if (jsonarray.length() > 0) {
                            for (int i = 0; jsonarray.length() > i; i++) {
                                beanShowMsg = gson.fromJson(jsonarray.get(i).toString(), UserDetailBeanChat.class);
                                beanShowMsg.setRead_status("1");
                                // Each row is inserted at index 0, so a reply ordered [a, b, c]
                                // ends up as [c, b, a, ...old rows] at the top of the list.
                                chatList.add(0, beanShowMsg);
                                adapter.notifyDataSetChanged();
                                dbHelper.insertMessage(beanShowMsg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The spinner is stopped on every reply, failures included, so it does not stay on.
            spRefresh.setRefreshing(false);
            super.onPostExecute(result);
        }
    }

    /**
     * First server load: runs without the progress bar, saves the reply to the local database and
     * then shows what the database holds.
     */
    private class displayMsg extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = invokeDisplayAPI(strings[0], strings[1], strings[2]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e("Chat", "--" + result);
                    JSONObject jobj = new JSONObject(result);
                    String strSuccess = jobj.getString("Success");
                    if (strSuccess.equals("1")) {
                        JSONArray jsonarray = jobj.getJSONArray("result");
                        Gson gson = new Gson();
                        UserDetailBeanChat beanShowMsg = new UserDetailBeanChat();
                        if (jsonarray.length() > 0) {
                            // The server rows are walked from last to first and written to the
                            // local database, and the list on screen is then reloaded from it.
                            for (int i = jsonarray.length() - 1; i >= 0; i--) {
                                beanShowMsg = gson.fromJson(jsonarray.get(i).toString(), UserDetailBeanChat.class);
                                beanShowMsg.setRead_status("1");
                                dbHelper.insertMessage(beanShowMsg);
                            }
                            // chatList becomes a new list read from the database, so updateData
                            // builds a new adapter around it.
                            chatList = dbHelper.getAllMsg(Integer.parseInt(from_id), Integer.parseInt(to_id));
                            updateData();


                        } else {
                            // An empty result array, or a Success other than "1", clears the rows
                            // on screen; a null or "[]" reply keeps the local rows loaded earlier.
                            chatList.clear();
                            updateData();
                        }
                    } else {
                        chatList.clear();
                        updateData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every reply, so the list scrolls to its end whenever it holds rows.
            if (chatList.size() > 0) {
                rvData.smoothScrollToPosition(chatList.size());
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Working fields for the share_image lookup: the Images folder, its listing, and the path and
     * name arrays built from it.
     */
    File imgfile;
    String[] FilePathStrings, FileNameStrings;
    /**
     * The last Base64 payloads and file name prepared for sending; each branch overwrites them
     * before starting its task.
     */
    private String base64Img = "", imageName = "", base64Img1 = "", base64Img2 = "";

    /**
     * Builds a new adapter for the current chatList and attaches it; an empty list is made
     * INVISIBLE, which keeps its layout space.
     */
    private void updateData() {
        adapter = new ChatDisplayAdapter(activity, chatList);
        rvData.setAdapter(adapter);
        if (chatList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
        } else {
            rvData.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true while the attach panel is closed; flipped by the attach button and by the end of each
     * close animation.
     */
    private boolean hidden = true;

    /**
     * Reads the laid-out panel: for width 600, height 300, left 0 and top 1000, radius = 600, cx =
     * 300 and cy = (1000 + 1300) / 2 = 1150.
     */
    private void updateRevealBounds() {
        radius = Math.max(reveal_items.getWidth(), reveal_items.getHeight());
        cx = (reveal_items.getLeft() + reveal_items.getRight()) / 2;
        cy = (reveal_items.getTop() + reveal_items.getBottom()) / 2;
    }

    /**
     * Calls the service's send operation and returns its reply as text, or null on failure. It
     * runs on a worker thread, and StrictMode is relaxed on that thread only.
     */
    private String invokeSendAPI(String from_id, String to_id, String msg, String msg_type, String FileName) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The request carries seven string properties in order: from_id, to_id, msg, msg_type,
        // file_name, an empty local_img and the token.
        SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_SEND);

        PropertyInfo info = new PropertyInfo();
        info.setName("from_id");
        info.setValue(from_id);
        info.setType(String.class);
        request.addProperty(info);

        PropertyInfo info1 = new PropertyInfo();
        info1.setName("to_id");
        info1.setValue(to_id);
        info1.setType(String.class);
        request.addProperty(info1);

        PropertyInfo info2 = new PropertyInfo();
        info2.setName("msg");
        info2.setValue(msg);
        info2.setType(String.class);
        request.addProperty(info2);

        PropertyInfo info3 = new PropertyInfo();
        info3.setName("msg_type");
        info3.setValue(msg_type);
        info3.setType(String.class);
        request.addProperty(info3);

        PropertyInfo info4 = new PropertyInfo();
        info4.setName("file_name");
        info4.setValue(FileName);
        info4.setType(String.class);
        request.addProperty(info4);

        PropertyInfo info5 = new PropertyInfo();
        info5.setName("local_img");
        info5.setValue("");
        info5.setType(String.class);
        request.addProperty(info5);

        PropertyInfo info6 = new PropertyInfo();
        info6.setName("token");
        info6.setValue(Webservice.Token);
        info6.setType(String.class);
        request.addProperty(info6);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the request the way .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The connection times out after 60,000 ms.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL, 60 * 1000, 1024);
        // Errors from the call are printed and not rethrown; OutOfMemoryError is caught as well,
        // so the task is not ended by it.
        try {
            androidHttpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_SEND, envelope);
            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError outOfMemoryError) {

        }
        SoapPrimitive result = null;
        try {
            // The reply is expected as a single primitive; a fault, a missing body or another type
            // leaves result null.
            result = (SoapPrimitive) envelope.getResponse();
        } catch (SoapFault e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String return_ = null;
        if (result != null) {
            return_ = result.toString();
        }
        // The transport is reset and its connection closed after each call; a failure to
        // disconnect is only logged.
        androidHttpTransport.reset();
        try {
            androidHttpTransport.getServiceConnection().disconnect();
        } catch (IOException e) {
            Log.e("Values", "10-->" + e.getMessage());
            e.printStackTrace();
        }
        return return_;
    }

    /**
     * Calls the display operation with from_id, to_id, chat_id and the token; chat_id is "0" on
     * first load and the oldest row's id on refresh. Error handling matches invokeSendAPI,
     * returning null on failure.
     */
    private String invokeDisplayAPI(String from_id, String to_id, String chat_id) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.CHAT_DISPLAY);

        PropertyInfo info = new PropertyInfo();
        info.setName("from_id");
        info.setValue(from_id);
        info.setType(String.class);
        request.addProperty(info);

        PropertyInfo info1 = new PropertyInfo();
        info1.setName("to_id");
        info1.setValue(to_id);
        info1.setType(String.class);
        request.addProperty(info1);

        PropertyInfo info2 = new PropertyInfo();
        info2.setName("chat_id");
        info2.setValue(chat_id);
        info2.setType(String.class);
        request.addProperty(info2);

        PropertyInfo info6 = new PropertyInfo();
        info6.setName("token");
        info6.setValue(Webservice.Token);
        info6.setType(String.class);
        request.addProperty(info6);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL, 60 * 1000, 1024);
        try {
            androidHttpTransport.call(Webservice.NAMESPACE + Webservice.CHAT_DISPLAY, envelope);
            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError outOfMemoryError) {

        }
        SoapPrimitive result = null;
        try {
            result = (SoapPrimitive) envelope.getResponse();
        } catch (SoapFault e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String return_ = null;
        if (result != null) {
            return_ = result.toString();
        }
        androidHttpTransport.reset();
        try {
            androidHttpTransport.getServiceConnection().disconnect();
        } catch (IOException e) {
            Log.e("Values", "10-->" + e.getMessage());
            e.printStackTrace();
        }
        return return_;
    }

    /**
     * Calls the delete operation with the comma-separated id list and the token, returning the
     * reply text or null.
     */
    private String invokeDeleteAPI(String msg_id_list) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.delete_message);

        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("msg_id_list");
        propertyInfo1.setValue(msg_id_list);
        propertyInfo1.setType(String.class);
        request.addProperty(propertyInfo1);

        PropertyInfo info6 = new PropertyInfo();
        info6.setName("token");
        info6.setValue(Webservice.Token);
        info6.setType(String.class);
        request.addProperty(info6);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Webservice.CHAT_URL, 60 * 1000, 1024);
        try {
            androidHttpTransport.call(Webservice.NAMESPACE + Webservice.delete_message, envelope);
            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError outOfMemoryError) {

        }
        SoapPrimitive result = null;
        try {
            result = (SoapPrimitive) envelope.getResponse();
        } catch (SoapFault e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String return_ = null;
        if (result != null) {
            return_ = result.toString();
        }
        androidHttpTransport.reset();
        try {
            androidHttpTransport.getServiceConnection().disconnect();
        } catch (IOException e) {
            Log.e("Values", "10-->" + e.getMessage());
            e.printStackTrace();
        }
        return return_;
    }
}
