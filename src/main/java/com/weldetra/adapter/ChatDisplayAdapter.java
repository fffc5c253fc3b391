/*
 * Binds a list of chat message beans to a RecyclerView and draws each row either as a right-side
 * bubble, when the sender id equals the logged-in user's id, or as a left-side bubble otherwise.
 * Inside the chosen side, the message type code ("s", "c", "l", "v", "i" or "d") picks one panel
 * to show, and the bind hides the others. Attachments are matched by the last segment of their URL
 * against the per-type folder that Webservice.createFolders returns, through checkFile. Missing
 * attachments are fetched by DownloadTask, which writes progress text back into the bean and calls
 * notifyDataSetChanged, so the next bind shows it. ViewHolder listeners read the bean at
 * getAdapterPosition when clicked, then open local files, start map or full-screen image
 * activities, toggle selection, or play audio. Progress bars, download flags, media players and
 * playing flags live in adapter fields, so the most recent holder or task that wrote them decides
 * what they point at.
 */
package com.weldetra.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.ChatActivity;
import com.weldetra.planboard.FullScreenImageActivity;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;
import com.weldetra.utils.Utilities;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * One instance serves one conversation: the peer's name and avatar come from the launching
 * Activity's intent, and the user's own come from LoginPreference. Both are read once in the
 * constructor.
 */
public class ChatDisplayAdapter extends RecyclerView.Adapter<ChatDisplayAdapter.ViewHolder> {

    /**
     * user_id is compared with each bean's from_id to choose the side. from_name and from_path
     * feed the right-side avatar, and to_name and to_path feed the left-side avatar and the
     * full-screen image title.
     */
    private String user_id,to_name,from_name,to_path,from_path;
    /**
     * Must be an Activity, because the constructor casts it to read intent extras, and
     * startActivity is called on it from listeners without a new-task flag.
     */
    private Context context;
    private LoginPreference loginPreference;
    /**
     * The list is shared with the caller and mutated in place: the adapter writes each bean's
     * progress text and selected flag, and then rebinds through notifyDataSetChanged.
     */
    public List<UserDetailBeanChat> data;

    /**
     * Adapter-wide flags shared by all rows and downloads: templeftimg, templeftdoc and
     * templeftvoice choose the progress bar for the next download.
     */
    int templeftimg = 0,templeftdoc=0,templeftvoice=0;
    String toname = "";


    /**
     * Folder handles reassigned whenever a bind or click resolves a storage folder. imgfile and
     * imgfile1 hold the Audio folder for the two play buttons, imgfile3 the Images folder for left
     * images, and dimgfile the Documents folder for right documents.
     */
    File imgfile,imgfile1,imgfile3,imgfile4,dimgfile;
    /**
     * Scratch arrays rebuilt on every folder scan. Each scan sizes them to that scan's listFiles
     * result, so their contents only hold meaning during the loop that filled them.
     */
    private String[] FilePathStrings;
    private File[] listFile;
    private String[] FileNameStrings;

    private String[] FilePathStrings1;
    private File[] listFile1;
    private String[] FileNameStrings1;

    private String[] FilePathStrings3;
    private File[] listFile3;
    private String[] FileNameStrings3;

    private String[] FilePathStrings4;
    private File[] listFile4;
    private String[] FileNameStrings4;

    private String[] dFilePathStrings;
    private File[] dlistFile;
    private String[] dFileNameStrings;

    /**
     * Assigned in every ViewHolder constructor, so after inflation they point at the views of the
     * most recently created holder. DownloadTask shows and hides these fields, not the bars of the
     * row that started the download.
     */
    public ProgressBar progressBar,progressBar1,doc_progressBar,VprogressBar;
    private GoogleMap mMap;
    private Utilities utils;
    /**
     * mediaPlayer is driven only by iv_play and mediaPlayer1 only by iv_play1. Each tap that
     * starts playback replaces the player, so one player per button exists at a time across all
     * rows.
     */
    MediaPlayer mediaPlayer,mediaPlayer1;
    boolean b = true;
    /**
     * Play or pause state is kept per button id for the whole adapter, not per row. Tapping
     * iv_play in a second row while the first plays takes the pause branch.
     */
    boolean isPlaying = false,isPlaying1=false;
    /**
     * Both handlers bind to the Looper of the thread that builds the adapter. The seek-bar
     * runnables posted on them therefore run on that thread and can touch views.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler1 = new Handler();

    /**
     * Reads the logged-in user's id, name and avatar path from LoginPreference and the peer's name
     * and avatar from the Activity's intent extras "to_name" and "to_profile". These values stay
     * fixed for the adapter's life.
     */
    public ChatDisplayAdapter(Context context, List<UserDetailBeanChat> data) {
        this.context = context;
        this.data = data;
        loginPreference = new LoginPreference(this.context);
        user_id = loginPreference.getId();
        from_name =loginPreference.getUsername();
        from_path = loginPreference.getProfile();
        to_name = ((Activity) this.context).getIntent().getStringExtra("to_name");
        to_path = ((Activity) this.context).getIntent().getStringExtra("to_profile");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which contains both side containers and all their
        // message panels. Binding only toggles visibility, so no view-type split is needed.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_chat_layout, parent, false);
        return new ViewHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserDetailBeanChat dataBean = data.get(position);

        // Any unread_msg other than null or "0" (case-insensitive) draws the read icon. For
        // example, "2" gives icon_read, while null or "0" gives icon_unread. All three tick views
        // get the same icon, whichever panel is showing.
        if(dataBean.getUnread_msg() != null && !dataBean.getUnread_msg().equalsIgnoreCase("0")){
            holder.iv_msgreadunread1.setImageResource(R.drawable.icon_read);
            holder.iv_msgreadunread2.setImageResource(R.drawable.icon_read);
            holder.iv_msgreadunread3.setImageResource(R.drawable.icon_read);

        }else {
            holder.iv_msgreadunread1.setImageResource(R.drawable.icon_unread);
            holder.iv_msgreadunread2.setImageResource(R.drawable.icon_unread);
            holder.iv_msgreadunread3.setImageResource(R.drawable.icon_unread);
        }

        // String.equals on the stored user id: a bean whose from_id is null or any other id lands
        // on the left side.
        if (user_id.equals(dataBean.getFrom_id())){
            /**RIGHT PROFILE SHOW*/
            holder.lnrLeft.setVisibility(View.GONE);
            holder.lnrRight.setVisibility(View.VISIBLE);
            // The avatar letter is the first character of the upper-cased user name, e.g. "maria"
            // shows "M". substring(0, 1) needs the name to hold at least one character.
            holder.tvProfile1.setText(from_name.toUpperCase().substring(0, 1));
            Picasso.with(context).load(from_path).fade(100).into(holder.ivProfile1);

            // These two checks only write the message and its type to the log; the panel choice
            // happens in the chain that follows.
            if (dataBean.getMsg_type().equals("c")){

                Log.e("--"+dataBean.getMsg(), "---Type----"+dataBean.getMsg_type());
            }
            if (dataBean.getMsg_type().equals("i")){

                Log.e("--"+dataBean.getMsg(), "---Type----"+dataBean.getMsg_type());
            }


            // A plain text message: tvMsg1 gets the body and tvTime1 the time, and the other five
            // right panels are hidden.
            if (dataBean.getMsg_type().equals("s")){

                holder.lnrRightMsg.setVisibility(View.VISIBLE);
                holder.frmRight.setVisibility(View.GONE);
                holder. lnrRightDoc.setVisibility(View.GONE);
                holder. lnrRightVoice.setVisibility(View.GONE);
                holder. lnrRightCon.setVisibility(View.GONE);
                holder.lnrRightMap.setVisibility(View.GONE);


                holder.tvMsg1.setText(dataBean.getMsg());
                holder.tvTime1.setText(dataBean.getTime());


            }else if (dataBean.getMsg_type().equals("c")){

                holder.lnrRightCon.setVisibility(View.VISIBLE);
                holder.lnrRightMsg.setVisibility(View.GONE);
                holder.frmRight.setVisibility(View.GONE);
                holder.lnrRightDoc.setVisibility(View.GONE);
                holder.lnrRightVoice.setVisibility(View.GONE);
                holder.lnrRightMap.setVisibility(View.GONE);

                String conName = dataBean.getMsg();
                String conurl[] = conName.split("/");
                String CNamStr =conurl[conurl.length - 1];
                String conName1[] = CNamStr.split("_");

                holder.tvRcon.setText(conurl[conurl.length - 1]);

            }else if (dataBean.getMsg_type().equals("l")){

                holder.lnrRightMap.setVisibility(View.VISIBLE);
                holder.lnrRightMsg.setVisibility(View.GONE);
                holder.frmRight.setVisibility(View.GONE);
                holder.lnrRightDoc.setVisibility(View.GONE);
                holder.lnrRightCon.setVisibility(View.GONE);
                holder.lnrRightVoice.setVisibility(View.GONE);

                // The location body holds latitude and longitude joined by "hh". For example,
                // "12.97hh77.59" splits into "12.97" and "77.59". A body without that separator,
                // or with non-numeric parts, makes parseDouble or the index throw during bind.
                String LocatinStr = dataBean.getMsg();
                String LocStrl[] = LocatinStr.split("hh");

                latitude =Double.parseDouble(LocStrl[0]);
                longitude=Double.parseDouble(LocStrl[1]);
                // The shared latitude and longitude fields are overwritten by every later location
                // bind. Copying them into finals lets this row's listener keep its own
                // coordinates.
                final double itemLatitude = latitude;
                final double itemLongitude = longitude;

                // The listener is replaced on each bind, so a recycled row opens the coordinates
                // of the message it now shows. setClassName sends the geo: URI to the named Maps
                // activity only, and startActivity throws ActivityNotFoundException when that
                // activity is absent.
                holder.lnrRightMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Launch Google Maps at the shared location
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:" + itemLatitude + "," + itemLongitude));
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        context.startActivity(intent);
                    }
                });




            }else if (dataBean.getMsg_type().equals("v")){
                holder.lnrRightVoice.setVisibility(View.VISIBLE);
                holder.lnrRightMap.setVisibility(View.GONE);
                holder. lnrRightMsg.setVisibility(View.GONE);
                holder. frmRight.setVisibility(View.GONE);
                holder. lnrRightDoc.setVisibility(View.GONE);
                holder. lnrRightCon.setVisibility(View.GONE);


                // A voice file is identified by the last URL segment, which is also its file name
                // in the voice folder that checkFile asks for.
                String msg = dataBean.getMsg();
                String[] fileURL = msg.split("/");

                holder.tvVoiceTime1.setText(dataBean.getTime());
                if(dataBean.getProgress()!=null) {
                    if(dataBean.getProgress().length()>0) {}
                }

                // Only the download icon reacts to whether the file is on disk; tapping the voice
                // panel plays nothing until the file exists.
                boolean checkfile1 = checkFile(fileURL[fileURL.length - 1],dataBean.getMsg_type());
                // The icon is hidden when the file is found and shown otherwise, so a reused
                // holder matches the voice message it is bound to.
                if (checkfile1==true) {
                    holder.iv_vidRDown.setVisibility(View.GONE);
                } else {
                    holder.iv_vidRDown.setVisibility(View.VISIBLE);
                }



            }else if (dataBean.getMsg_type().equals("i")){

                holder.lnrRightMsg.setVisibility(View.GONE);
                holder.lnrRightMap.setVisibility(View.GONE);
                holder.lnrRightVoice.setVisibility(View.GONE);
                holder.frmRight.setVisibility(View.VISIBLE);
                holder.lnrRightDoc.setVisibility(View.GONE);
                holder.lnrRightCon.setVisibility(View.GONE);
                holder.tvImgTime1.setText(dataBean.getTime());

                // Picasso loads the remote URL, showing R.drawable.picture while loading and on
                // error, whether or not a local copy exists.
                Picasso.with(context).load(dataBean.getMsg()).fade(100).placeholder(R.drawable.picture).error(R.drawable.picture).into(holder.ivImage1);

                // An outgoing image is fetched from bind itself, without a tap, whenever the
                // device is online and the file is absent. The call sets no templeft flag, so
                // onPreExecute shows a bar only if a flag is still set from an earlier tap.
                ConnectionDetector conDection = new ConnectionDetector(context);
                boolean conncetion=  conDection.isConnectingToInternet();
                if (conncetion) {
                    String msg = dataBean.getMsg();
                    String[] fileURL = msg.split("/");
                    if (checkFile(fileURL[fileURL.length - 1],dataBean.getMsg_type())) {
                    }else {
                        // The executor is the thread pool, so several downloads can run at once
                        // instead of queueing one by one. The task stores the bind position to
                        // find the bean to update later.
                        new DownloadTask(context,position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataBean.getMsg(), dataBean.getMsg_type());
                    }

                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();

                }



            }else if (dataBean.getMsg_type().equals("d")){

                holder.lnrRightVoice.setVisibility(View.GONE);
                holder.lnrRightMap.setVisibility(View.GONE);
                holder.lnrRightMsg.setVisibility(View.GONE);
                holder.frmRight.setVisibility(View.GONE);
                holder.lnrRightCon.setVisibility(View.GONE);
                holder.lnrRightDoc.setVisibility(View.VISIBLE);


                // A document row shows its file name, taken from the last URL segment, and its
                // time. It also starts a background download when the file is missing and the
                // device is online, as the image branch does.
                String docName = dataBean.getMsg();

                String FLImgName1[] = docName.split("/");


                holder. tvDoc1.setText(FLImgName1[FLImgName1.length - 1]);
                holder. tvTimeDoc1.setText(dataBean.getTime());

                ConnectionDetector connectionDetector = new ConnectionDetector(context);
                boolean conncetion1 =  connectionDetector.isConnectingToInternet();
                if (conncetion1) {
                    String msg = dataBean.getMsg();
                    String[] fileURL = msg.split("/");
                    if (checkFile(fileURL[fileURL.length - 1],dataBean.getMsg_type())){
                    }else {
                        new DownloadTask(context,position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataBean.getMsg(),dataBean.getMsg_type() );
                    }

                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }


                java.net.URI url = null;
                try {
                    url = new java.net.URI(dataBean.getMsg());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                String path = url != null ? url.getPath() : dataBean.getMsg();
                String idStr = path.substring(path.lastIndexOf('/') + 1);

                // Locate the documents folder on external storage
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(context, "Error! No SDCARD Found!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    dimgfile = new File(android.os.Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "VirtualOffice/Media/Documents");
                    dimgfile.mkdirs();
                }

                // Scans the Documents folder for a file whose name matches idStr, ignoring case,
                // and decodes it as the preview in iv_docimg. For a file that is not an image,
                // decodeFile returns null, which clears the preview.
                if (dimgfile.isDirectory()) {

                    dlistFile = dimgfile.listFiles();
                    dFilePathStrings = new String[dlistFile.length];
                    dFileNameStrings = new String[dlistFile.length];

                    for (int i = 0; i < dlistFile.length; i++) {
                        dFilePathStrings[i] = dlistFile[i].getAbsolutePath();
                        dFileNameStrings[i] = dlistFile[i].getName();

                        if(idStr.equalsIgnoreCase(dFileNameStrings[i])) {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = BitmapFactory.decodeFile(dFilePathStrings[i],
                                    options);
                            holder.iv_docimg.setImageBitmap(bitmap);


                        }

                    }
                }


                // INVISIBLE rather than GONE keeps the icon's space, so the document bubble does
                // not change width once the file arrives.
                boolean checkfile1 = checkFile(FLImgName1[FLImgName1.length - 1],dataBean.getMsg_type());
                if (checkfile1==true) {
                    holder.ivDownload1.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivDownload1.setVisibility(View.VISIBLE);
                }

            }


        }else {
            /**LEFT PROFILE SHOW*/

            holder.lnrLeft.setVisibility(View.VISIBLE);
            holder.lnrRight.setVisibility(View.GONE);

            // The peer's avatar letter comes from the to_name intent extra, read once in the
            // constructor. It needs at least one character for substring(0, 1).
            holder.tvProfile.setText(to_name.toUpperCase().substring(0, 1));
            Picasso.with(context).load(to_path).fade(100).into(holder.ivProfile);

            if (dataBean.getMsg_type().equals("s")){

                holder.lnrLeftVoice.setVisibility(View.GONE);
                holder.lnrLeftMsg.setVisibility(View.VISIBLE);
                holder.frmLeft.setVisibility(View.GONE);
                holder.lnrLeftDoc.setVisibility(View.GONE);
                holder.lnrLeftMap.setVisibility(View.GONE);
                holder.lnrLeftCon.setVisibility(View.GONE);


                // Incoming text: the body and the time are written as received, with no selection
                // styling applied in this bind.
                holder.tvMsg.setText(dataBean.getMsg());
                holder.tvTime.setText(dataBean.getTime());

            } else if (dataBean.getMsg_type().equals("c")){
                holder.lnrLeftVoice.setVisibility(View.GONE);
                holder.lnrLeftMsg.setVisibility(View.GONE);
                holder.lnrLeftCon.setVisibility(View.VISIBLE);
                holder.frmLeft.setVisibility(View.GONE);
                holder.lnrLeftDoc.setVisibility(View.GONE);
                holder.lnrLeftMap.setVisibility(View.GONE);

                // Same labelling as for a right-side contact: the visible label is the whole last
                // path segment of the card URL.
                String conName = dataBean.getMsg();
                String conurl[] = conName.split("/");
                String CNamStr =conurl[conurl.length - 1];
                String conName1[] = CNamStr.split("_");

                holder.tvLcon.setText(conurl[conurl.length - 1]);


            }else if (dataBean.getMsg_type().equals("l")){

                holder.lnrLeftMap.setVisibility(View.VISIBLE);
                holder.lnrLeftVoice.setVisibility(View.GONE);
                // This branch hides the text bubble, as the right-side branch does.
                holder.lnrLeftMsg.setVisibility(View.GONE);
                holder. frmLeft.setVisibility(View.GONE);
                holder. lnrLeftDoc.setVisibility(View.GONE);
                holder. lnrLeftCon.setVisibility(View.GONE);

                String LocatinStr = dataBean.getMsg();
                // Same "hh"-joined coordinate format as on the right side. The values pass through
                // the shared fields into per-row finals before the click listener captures them.
                String LocStrl[] = LocatinStr.split("hh");

                latitude =Double.parseDouble(LocStrl[0]);
                longitude=Double.parseDouble(LocStrl[1]);
                final double itemLatitude = latitude;
                final double itemLongitude = longitude;


                // Reset on every bind, so a recycled left map row opens the coordinates of its
                // current message through the named Maps activity.
                holder.lnrLeftMap.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Launch Google Maps at the shared location
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:" + itemLatitude + "," + itemLongitude));
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        context.startActivity(intent);

                    }
                });



            }else if (dataBean.getMsg_type().equals("v")){


                holder.lnrLeftVoice.setVisibility(View.VISIBLE);
                holder.lnrLeftMap.setVisibility(View.GONE);
                holder.lnrLeftMsg.setVisibility(View.GONE);
                holder.frmLeft.setVisibility(View.GONE);
                holder.lnrLeftDoc.setVisibility(View.GONE);
                holder.lnrLeftCon.setVisibility(View.GONE);


                // The voice row shows only the sent time here. The seek bar and start or stop
                // labels are touched by iv_play when playback begins.
                holder.tvVoiceTime.setText(dataBean.getTime());

                String msg = dataBean.getMsg();
                String[] fileURL = msg.split("/");


                if(dataBean.getProgress()!=null) {
                    if(dataBean.getProgress().length()>0) {}
                }

                // Hiding the download icon once the file exists leaves the voice panel itself as
                // the tap target, and that tap opens the file through openDocument.
                boolean checkfile1 = checkFile(fileURL[fileURL.length - 1],dataBean.getMsg_type());
                if (checkfile1==true) {
                    holder.iv_vidDown.setVisibility(View.GONE);
                } else {
                    holder.iv_vidDown.setVisibility(View.VISIBLE);
                }

            }else if (dataBean.getMsg_type().equals("i")){

                holder.lnrLeftVoice.setVisibility(View.GONE);
                holder.lnrLeftMsg.setVisibility(View.GONE);
                holder.frmLeft.setVisibility(View.VISIBLE);
                holder.lnrLeftMap.setVisibility(View.GONE);
                holder.lnrLeftDoc.setVisibility(View.GONE);
                holder.lnrLeftCon.setVisibility(View.GONE);

                holder.tvImgTime.setText(dataBean.getTime());

                // Incoming images always load from the remote URL. The local copy only changes the
                // alpha and the download button below.
                Picasso.with(context).load(dataBean.getMsg()).fade(100).placeholder(R.drawable.picture).error(R.drawable.picture).into(holder.ivImage);


                java.net.URI url = null;
                try {
                    url = new java.net.URI(dataBean.getMsg());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                String path = url != null ? url.getPath() : dataBean.getMsg();
                String idStr = path.substring(path.lastIndexOf('/') + 1);

                // Locate the image folder on external storage
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(context, "Error! No SDCARD Found!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Only a mounted external store updates imgfile3. Otherwise the field keeps
                    // whatever folder an earlier bind stored.
                    imgfile3 = new File(android.os.Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "VirtualOffice/Media/Images");
                    imgfile3.mkdirs();
                }

                // A left image counts as downloaded when a file of the same name is in the Images
                // folder. It is then drawn at 0.9 alpha and its download button is hidden. Alpha
                // and the button are reset first, so a reused row starts as not downloaded.
                holder.ivImage.setAlpha(1f);
                holder.ll_downloadimg.setVisibility(View.VISIBLE);
                // Every file in the folder is compared, and a later match repeats the same
                // settings, so duplicate names that differ only in case have the same effect as
                // one.
                if (imgfile3.isDirectory()) {

                    listFile3 = imgfile3.listFiles();
                    FilePathStrings3 = new String[listFile3.length];
                    FileNameStrings3 = new String[listFile3.length];

                    for (int i = 0; i < listFile3.length; i++) {
                        FilePathStrings3[i] = listFile3[i].getAbsolutePath();
                        FileNameStrings3[i] = listFile3[i].getName();

                        if(idStr.equalsIgnoreCase(FileNameStrings3[i])){

                            holder.ivImage.setAlpha((float) 0.9);
                            holder.ll_downloadimg.setVisibility(View.GONE);
                        }

                    }
                }



            }else if (dataBean.getMsg_type().equals("d")){

                holder.lnrLeftVoice.setVisibility(View.GONE);
                holder.lnrLeftMsg.setVisibility(View.GONE);
                holder.frmLeft.setVisibility(View.GONE);
                holder.lnrLeftDoc.setVisibility(View.VISIBLE);
                holder.lnrLeftCon.setVisibility(View.GONE);
                holder.lnrLeftMap.setVisibility(View.GONE);


                String docName = dataBean.getMsg();

                String FLImgName[] = docName.split("/");

                holder. tvDoc.setText(FLImgName[FLImgName.length - 1]);
                holder.tvTimeDoc.setText(dataBean.getTime());

                // Progress text written by DownloadTask, such as "42%", "Downloaded" or "Download
                // failed", is shown under the document. A null or empty value leaves tvDownload as
                // it was.
                if(dataBean.getProgress()!=null) {
                    if(dataBean.getProgress().length()>0) {
                        holder.tvDownload.setText(dataBean.getProgress());
                        holder.tvDownload.setVisibility(View.VISIBLE);
                    }
                }

                // When the file is on disk, the bean's progress is set to "Downloaded". This state
                // then survives in the list, and the download icon is hidden but still takes its
                // space.
                boolean checkfile = checkFile(FLImgName[FLImgName.length - 1],dataBean.getMsg_type());
                if (checkfile==true) {
                    dataBean.setProgress("Downloaded");
                    holder.tvDownload.setText(dataBean.getProgress());
                    holder.tvDownload.setVisibility(View.VISIBLE);
                    holder.ivDownload.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivDownload.setVisibility(View.VISIBLE);
                }

            }

        }
        // The date header appears on the first row and on any row whose date text differs from the
        // row above. For example, dates A, A, B show headers on rows 0 and 2. Comparison is exact
        // string equality, so differently formatted equal dates count as different.
        if(position == 0) {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(dataBean.getDate());
        }

        else {

            String preDate = data.get(position - 1).getDate();
            String currDate = dataBean.getDate();

            if(currDate.equals(preDate)) {
                holder.tvDate.setVisibility(View.GONE);
            }else {
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(dataBean.getDate());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list or an empty list both report zero rows, so RecyclerView never calls
        // onBindViewHolder for them.
        if(data!=null && data.size()>0) {
            return data.size();
        }
        return 0;
    }

    /**
     * Looks up every view once per inflated row and attaches all listeners here rather than in
     * bind. Each listener reads data.get(getAdapterPosition()) when fired, so it follows whatever
     * message the holder currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDate,tvProfile,tvProfile1,tvMsg,tvMsg1,tvTime,tvTime1,tvImgTime,
                tvImgTime1,tvDoc,tvDoc1,tvTimeDoc,tvTimeDoc1,tvDownload,tvDownload1;
        private final ImageView ivDownload,ivDownload1,ivProfile,ivProfile1,ivImage,ivImage1;

        LinearLayout ll_downloadimg,lnrRightCon,lnrLeftCon;
        ImageView ivRCoDownload,ivCoDownload;
        TextView tvRcon,tvLcon;

        LinearLayout lnrRightMap,lnrLeftMap;


        LinearLayout lnrLeftVoice,lnrRightVoice;
        SeekBar seek_bar,seek_bar1;
        TextView tvVoiceTime,tvVoiceTime1,tvstartime,tvstartime1,tvstoptime,tvstoptime1;
        ImageView iv_vidDown,iv_vidRDown;
        ImageView iv_play,iv_play1,iv_firstplay,iv_firstplay1;
        ImageView iv_docimg,iv_docimg1;


        private final LinearLayout lnrLeft,lnrRight,lnrLeftMsg,lnrRightMsg,lnrLeftDoc,lnrRightDoc;
        private final FrameLayout frmRight,frmLeft;
        public Animation animationFadeIn;
        ImageView iv_msgreadunread1,iv_msgreadunread2,iv_msgreadunread3;

        public ViewHolder(View view) {
            super(view);
            Log.e("Hello", "---Hits");
            // Contact views of both sides; ivRCoDownload is the only contact control with a click
            // listener here that has its own connectivity check.
            lnrRightCon = (LinearLayout) view.findViewById(R.id.lnrRightCon);
            ivRCoDownload= (ImageView) view.findViewById(R.id.ivRCoDownload);
            tvRcon= (TextView) view.findViewById(R.id.tvRcon);

            lnrLeftCon= (LinearLayout) view.findViewById(R.id.lnrLeftCon);
            ivCoDownload= (ImageView) view.findViewById(R.id.ivCoDownload);
            tvLcon= (TextView) view.findViewById(R.id.tvLcon);

            lnrRightMap = (LinearLayout) view.findViewById(R.id.lnrRightMap);
            lnrLeftMap= (LinearLayout) view.findViewById(R.id.lnrLeftMap);


            lnrLeftVoice= (LinearLayout) view.findViewById(R.id.lnrLeftVoice);
            lnrRightVoice= (LinearLayout) view.findViewById(R.id.lnrRightVoice);


            iv_firstplay = (ImageView) view.findViewById(R.id.iv_firstplay);
            iv_firstplay1 = (ImageView) view.findViewById(R.id.iv_firstplay1);

            iv_play= (ImageView) view.findViewById(R.id.iv_play);
            iv_play1= (ImageView) view.findViewById(R.id.iv_play1);
            seek_bar= (SeekBar) view.findViewById(R.id.seek_bar);
            seek_bar1= (SeekBar) view.findViewById(R.id.seek_bar1);
            tvstartime = (TextView) view.findViewById(R.id.startime);
            tvstartime1 = (TextView) view.findViewById(R.id.startime1);
            tvstoptime = (TextView) view.findViewById(R.id.stoptime);
            tvstoptime1 = (TextView) view.findViewById(R.id.stoptime1);

            tvVoiceTime= (TextView) view.findViewById(R.id.tvVoiceTime);
            tvVoiceTime1= (TextView) view.findViewById(R.id.tvVoiceTime1);

            iv_vidDown= (ImageView) view.findViewById(R.id.iv_vidDown);
            iv_vidRDown= (ImageView) view.findViewById(R.id.iv_vidRDown);
            iv_docimg= (ImageView) view.findViewById(R.id.iv_docimg);
            iv_docimg1= (ImageView) view.findViewById(R.id.iv_docimg1);

            iv_msgreadunread1= (ImageView) view.findViewById(R.id.iv_msgreadunread1);
            iv_msgreadunread2= (ImageView) view.findViewById(R.id.iv_msgreadunread2);
            iv_msgreadunread3= (ImageView) view.findViewById(R.id.iv_msgreadunread3);

            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvProfile = (TextView) view.findViewById(R.id.tvProfile);
            tvProfile1 = (TextView) view.findViewById(R.id.tvProfile1);

            tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            tvMsg1 = (TextView) view.findViewById(R.id.tvMsg1);

            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvTime1 = (TextView) view.findViewById(R.id.tvTime1);

            tvImgTime = (TextView) view.findViewById(R.id.tvImgTime);
            tvImgTime1 = (TextView) view.findViewById(R.id.tvImgTime1);

            tvDoc = (TextView) view.findViewById(R.id.tvDoc);
            tvDoc1 = (TextView) view.findViewById(R.id.tvDoc1);

            tvTimeDoc = (TextView) view.findViewById(R.id.tvTimeDoc);
            tvTimeDoc1 = (TextView) view.findViewById(R.id.tvTimeDoc1);

            tvDownload = (TextView) view.findViewById(R.id.tvDownload);
            tvDownload1 = (TextView) view.findViewById(R.id.tvDownload1);

            ivDownload = (ImageView) view.findViewById(R.id.ivDownload);
            ivDownload1 = (ImageView) view.findViewById(R.id.ivDownload1);

            ivProfile = (ImageView) view.findViewById(R.id.ivProfile);
            ivProfile1 = (ImageView) view.findViewById(R.id.ivProfile1);


            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ivImage1 = (ImageView) view.findViewById(R.id.ivImage1);


            lnrLeft = (LinearLayout) view.findViewById(R.id.lnrLeft);
            lnrRight = (LinearLayout) view.findViewById(R.id.lnrRight);

            lnrLeftMsg = (LinearLayout) view.findViewById(R.id.lnrLeftMsg);
            lnrRightMsg = (LinearLayout) view.findViewById(R.id.lnrRightMsg);

            lnrLeftDoc = (LinearLayout) view.findViewById(R.id.lnrLeftDoc);
            lnrRightDoc = (LinearLayout) view.findViewById(R.id.lnrRightDoc);

            frmRight = (FrameLayout) view.findViewById(R.id.frmRight);
            frmLeft = (FrameLayout) view.findViewById(R.id.frmLeft);

            ll_downloadimg= (LinearLayout) view.findViewById(R.id.ll_downloadimg);

            // Writing to the adapter's fields, not the holder's, means each newly inflated row
            // repoints the bars DownloadTask uses.
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);

            doc_progressBar = (ProgressBar) view.findViewById(R.id.doc_progressBar);
            VprogressBar = (ProgressBar) view.findViewById(R.id.VprogressBar);




            // Online: opens the card if its file exists, otherwise sets templeftdoc so the next
            // onPreExecute shows doc_progressBar, and starts a download. Offline: a toast only,
            // even when the file is already on disk.
            ivRCoDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                        ConnectionDetector conDection = new ConnectionDetector(context);
                        boolean conncetion = conDection.isConnectingToInternet();
                        if (conncetion) {
                            String msg = data.get(getAdapterPosition()).getMsg();
                            String[] fileURL = msg.split("/");
                            if (checkFile(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type())) {
                                openDocument(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type());
                            } else {
                                templeftdoc = 1;
                                new DownloadTask(context, getAdapterPosition()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.get(getAdapterPosition()).getMsg(),data.get(getAdapterPosition()).getMsg_type());

                            }
                        } else {
                            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }


                }
            });



            // Checks the disk before the network, so a stored card opens offline. A missing card
            // downloads only when online, with templeftimg choosing progressBar; when offline
            // nothing happens and no toast is shown.
            lnrRightCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String msg = data.get(getAdapterPosition()).getMsg();
                    String[] fileURL = msg.split("/");
                    if (checkFile(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type())) {
                        openDocument(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type());
                    } else {
                        templeftimg = 1;
                        ConnectionDetector conDection = new ConnectionDetector(context);
                        boolean conncetion = conDection.isConnectingToInternet();
                        if (conncetion) {
                            new DownloadTask(context, getAdapterPosition()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.get(getAdapterPosition()).getMsg(),data.get(getAdapterPosition()).getMsg_type());

                        }
                    }


                }
            });


            // Same open-or-download rule as the right contact panel, with the same silent return
            // when offline and the file is missing.
            lnrLeftCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                        String msg = data.get(getAdapterPosition()).getMsg();
                        String[] fileURL = msg.split("/");
                        if (checkFile(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type())) {
                            openDocument(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type());
                        } else {
                            templeftimg = 1;
                            ConnectionDetector conDection = new ConnectionDetector(context);
                            boolean conncetion = conDection.isConnectingToInternet();
                            if (conncetion) {
                                new DownloadTask(context, getAdapterPosition()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.get(getAdapterPosition()).getMsg(),data.get(getAdapterPosition()).getMsg_type());

                            }
                        }


                }
            });




            // Left document download button: needs a connection even to open a stored file. A new
            // download raises templeftdoc so doc_progressBar is shown while it runs.
            ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ConnectionDetector conDection = new ConnectionDetector(context);
                    boolean conncetion = conDection.isConnectingToInternet();
                    if (conncetion) {
                        String msg = data.get(getAdapterPosition()).getMsg();
                        String[] fileURL = msg.split("/");
                        if (checkFile(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type())) {
                            openDocument(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type());
                        } else {
                            templeftdoc = 1;
                            new DownloadTask(context, getAdapterPosition()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.get(getAdapterPosition()).getMsg(),data.get(getAdapterPosition()).getMsg_type());

                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }


                }
            });


            // Left voice download: online only. It sets templeftvoice so VprogressBar appears, or
            // opens the stored file through openDocument when it already exists.
            iv_vidDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ConnectionDetector conDection = new ConnectionDetector(context);
                    boolean conncetion = conDection.isConnectingToInternet();
                    if (conncetion) {
                        String msg = data.get(getAdapterPosition()).getMsg();
                        String[] fileURL = msg.split("/");
                        if (checkFile(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type())) {
                            openDocument(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type());
                        } else {
                            templeftvoice = 1;
                            new DownloadTask(context, getAdapterPosition()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.get(getAdapterPosition()).getMsg(),data.get(getAdapterPosition()).getMsg_type());
                            // The icon is hidden as soon as the download starts. If the download
                            // fails, a rebind shows it again while the file is missing.
                            iv_vidDown.setVisibility(View.GONE);

                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }


                }
            });

            // Right voice download, following the same rules as iv_vidDown. The icon is hidden as
            // soon as the task starts, and a later bind shows it again while the file is still
            // missing.
            iv_vidRDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ConnectionDetector conDection = new ConnectionDetector(context);
                    boolean conncetion = conDection.isConnectingToInternet();
                    if (conncetion) {
                        String msg = data.get(getAdapterPosition()).getMsg();
                        String[] fileURL = msg.split("/");
                        if (checkFile(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type())) {
                            openDocument(fileURL[fileURL.length - 1], data.get(getAdapterPosition()).getMsg_type());
                        } else {
                            templeftvoice = 1;
                            new DownloadTask(context, getAdapterPosition()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.get(getAdapterPosition()).getMsg(),data.get(getAdapterPosition()).getMsg_type());
                            iv_vidRDown.setVisibility(View.GONE);

                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }

                }
            });




            // Tapping a document opens it only when it is already on disk. A missing file is
            // fetched through the download icon or the automatic download in bind, not here.
            lnrLeftDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = data.get(getAdapterPosition()).getMsg();
                    String[] fileURL = msg.split("/");
                    if (checkFile(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type())) {
                        openDocument(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type());
                    }


                }
            });


            lnrRightDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String msg = data.get(getAdapterPosition()).getMsg();
                    String[] fileURL = msg.split("/");
                    if (checkFile(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type())) {
                        openDocument(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type());
                    }



                }
            });


            // Tapping a voice panel hands a stored file to an external player through
            // openDocument. In-row playback goes through iv_play or iv_play1 instead.
            lnrLeftVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String msg = data.get(getAdapterPosition()).getMsg();
                    String[] fileURL = msg.split("/");
                    if (checkFile(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type())) {
                        openDocument(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type());
                    }


                }
            });



            lnrRightVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String msg = data.get(getAdapterPosition()).getMsg();
                    String[] fileURL = msg.split("/");
                    if (checkFile(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type())) {
                        openDocument(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type());
                    }

                }
            });



            // The try block catches any exception thrown while building the name or starting the
            // activity, so such a failure is printed and no screen opens.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The full-screen view opens only once this row's image is on disk.
                        String[] imgURL = data.get(getAdapterPosition()).getMsg().split("/");
                        if (checkFile(imgURL[imgURL.length - 1], data.get(getAdapterPosition()).getMsg_type())) {
                            Intent intent = new Intent(context, FullScreenImageActivity.class);
                            intent.putExtra("name", to_name);
                            intent.putExtra("FullImage", data.get(getAdapterPosition()).getMsg());
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Please Download Image", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Opens the right-side image full screen with no on-disk check, passing the remote URL
            // and the peer's name as the title extra.
            ivImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(context, FullScreenImageActivity.class);
                        intent.putExtra("name", to_name);
                        intent.putExtra("FullImage", data.get(getAdapterPosition()).getMsg());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });



            // Tapping the right image frame opens the same viewer with the fixed title "You".
            frmRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    intent.putExtra("name", "You");
                    intent.putExtra("FullImage",data.get(getAdapterPosition()).getMsg());
                    context.startActivity(intent);

                }
            });



            // Opens the stored image through openDocument, or, when it is missing and the device
            // is online, raises templeftimg and starts a download so that progressBar appears.
            // When offline, the tap does nothing.
            ll_downloadimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    data.get(getAdapterPosition()).getMsg();

                    String msg = data.get(getAdapterPosition()).getMsg();
                    String[] fileURL = msg.split("/");
                    if (checkFile(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type())) {
                        openDocument(fileURL[fileURL.length - 1],data.get(getAdapterPosition()).getMsg_type());
                    } else {
                        templeftimg = 1;
                        ConnectionDetector conDection = new ConnectionDetector(context);
                        boolean conncetion = conDection.isConnectingToInternet();
                        if (conncetion) {
                            new DownloadTask(context, getAdapterPosition()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.get(getAdapterPosition()).getMsg(),data.get(getAdapterPosition()).getMsg_type());

                        }
                    }




                }
            });



            // Long press toggles the bean's selected flag and keeps the counter
            // ChatActivity.selected in step: +1 on select and −1 on deselect. It then rebinds all
            // rows and broadcasts SELECT_REFRESH so the activity can update. Returning false
            // reports the long press as not handled.
            lnrLeftMsg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });


            // Same selection toggle as for left text, applied to right location messages.
            lnrRightMap.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });

            // Same selection toggle, for left location messages.
            lnrLeftMap.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });

            // Same selection toggle, for right contact cards. This panel also has a click
            // listener, which downloads or opens the card.
            lnrRightCon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });

            // Same selection toggle, for left contact cards.
            lnrLeftCon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });



            // Same selection toggle, for right text messages.
            lnrRightMsg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });


            // Same selection toggle, for left images, whose click opens the full-screen viewer.
            ivImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });


            // Same selection toggle, for right images.
            ivImage1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });


            // Same selection toggle, for left documents.
            lnrLeftDoc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });



            // Same selection toggle, for right documents.
            lnrRightDoc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });


            // Same selection toggle, for left voice panels.
            lnrLeftVoice.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });


            // Same selection toggle, for right voice panels.
            lnrRightVoice.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        ChatActivity.selected++;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    } else {
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        ChatActivity.selected--;
                        Intent intent = new Intent(ChatActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                    return false;
                }
            });



            // The first tap builds a new player, finds this row's file in the Audio folder by
            // name, ignoring case, prepares it synchronously and starts it. The next tap, from any
            // row, pauses whatever mediaPlayer holds.
            iv_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(isPlaying!=true) {
                        iv_play.setImageResource(R.drawable.pauselines);
                        isPlaying = true;

                        // A new player is created on every start. The earlier one is released
                        // here first, so its native resources are freed.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();

                        java.net.URI url = null;
                        try {
                            url = new java.net.URI(data.get(getAdapterPosition()).getMsg());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        String path = url != null ? url.getPath() : data.get(getAdapterPosition()).getMsg();
                        String idStr = path.substring(path.lastIndexOf('/') + 1);
                        Log.e("idStr= ", idStr);

                        // Locate the audio folder on external storage
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(context, "Error! No SDCARD Found!", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            imgfile = new File(android.os.Environment
                                    .getExternalStorageDirectory()
                                    + File.separator
                                    + "VirtualOffice/Media/Audio");
                            imgfile.mkdirs();
                            Log.e("file=  ", "" + imgfile);
                        }

                        // The scan stops at the first matching name through the return after
                        // playback starts. When nothing matches, the pause icon and isPlaying stay
                        // set, and no audio plays.
                        if (imgfile.isDirectory()) {

                            listFile = imgfile.listFiles();
                            FilePathStrings = new String[listFile.length];
                            FileNameStrings = new String[listFile.length];

                            for (int i = 0; i < listFile.length; i++) {
                                FilePathStrings[i] = listFile[i].getAbsolutePath();
                                FileNameStrings[i] = listFile[i].getName();

                                if (idStr.equalsIgnoreCase(FileNameStrings[i])) {

                                    Log.e("FilePathStrings= ", FilePathStrings[i]);

                                    try {

                                        Log.e("msg", data.get(getAdapterPosition()).getMsg());
                                        // reset, then setDataSource and prepare, is the order
                                        // MediaPlayer needs; prepare blocks the UI thread while
                                        // the local file is opened.
                                        mediaPlayer.reset();
                                        mediaPlayer.setDataSource(FilePathStrings[i]);
                                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                        mediaPlayer.prepare();
                                        mediaPlayer.start();
                                        seek_bar.setProgress(0);
                                        seek_bar.setMax(100);

                                        // Polls every 100 ms and turns position and duration into
                                        // a percentage for the seek bar, whose max is set to 100
                                        // just above. The runnable reposts itself each time and is
                                        // not removed here.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                utils = new Utilities();
                                                long totalDuration = mediaPlayer.getDuration();
                                                long currentDuration = mediaPlayer.getCurrentPosition();
                                                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                                                seek_bar.setProgress(progress);
                                                mHandler.postDelayed(this, 100);

                                            }
                                        }, 100);

                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return;

                                }

                            }
                        }


                    } else {
                        // Pausing keeps the player and its position; the next tap on iv_play still
                        // releases it and builds a new one, so playback restarts from the
                        // beginning.
                        isPlaying = false;
                        mediaPlayer.pause();
                        iv_play.setImageResource(R.drawable.icon_playaudio);
                    }


                }

            });



            // Mirror of iv_play for the second play button. It uses its own player, playing flag,
            // folder handle, handler and seek_bar1, so the two buttons do not pause each other.
            iv_play1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(isPlaying1!=true) {
                        iv_play1.setImageResource(R.drawable.pauselines);
                        isPlaying1 = true;

                        if (mediaPlayer1 != null) {
                            mediaPlayer1.release();
                        }
                        mediaPlayer1 = new MediaPlayer();


                        java.net.URI url = null;
                        try {
                            url = new java.net.URI(data.get(getAdapterPosition()).getMsg());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        String path = url != null ? url.getPath() : data.get(getAdapterPosition()).getMsg();
                        String idStr = path.substring(path.lastIndexOf('/') + 1);
                        Log.e("idStr= ", idStr);

                        // Locate the audio folder on external storage
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(context, "Error! No SDCARD Found!", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            imgfile1 = new File(android.os.Environment
                                    .getExternalStorageDirectory()
                                    + File.separator
                                    + "VirtualOffice/Media/Audio");
                            imgfile1.mkdirs();
                            Log.e("file=  ", "" + imgfile1);
                        }

                        if (imgfile1.isDirectory()) {

                            listFile1 = imgfile1.listFiles();
                            FilePathStrings1 = new String[listFile1.length];
                            FileNameStrings1 = new String[listFile1.length];

                            for (int i = 0; i < listFile1.length; i++) {
                                FilePathStrings1[i] = listFile1[i].getAbsolutePath();
                                FileNameStrings1[i] = listFile1[i].getName();

                                if (idStr.equalsIgnoreCase(FileNameStrings1[i])) {

                                    Log.e("FilePathStrings= ", FilePathStrings1[i]);

                                    try {

                                        Log.e("msg", data.get(getAdapterPosition()).getMsg());
                                        // A player built just above reports isPlaying as false, so
                                        // after a fresh construction this block is skipped and the
                                        // new player receives the data source.
                                        if (mediaPlayer1!=null && mediaPlayer1.isPlaying()) {
                                            mediaPlayer1.stop();
                                            mediaPlayer1.reset();
                                            mediaPlayer1.release();
                                            mediaPlayer1= null;
                                        }

                                        mediaPlayer1.setDataSource(FilePathStrings1[i]);
                                        mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                        mediaPlayer1.prepare();
                                        mediaPlayer1.start();

                                        seek_bar1.setProgress(0);
                                        seek_bar1.setMax(100);

                                        // Same 100 ms progress loop as iv_play, but on mHandler1
                                        // and seek_bar1, reading mediaPlayer1.
                                        mHandler1.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                utils = new Utilities();
                                                long totalDuration = mediaPlayer1.getDuration();
                                                long currentDuration = mediaPlayer1.getCurrentPosition();
                                                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                                                seek_bar1.setProgress(progress);
                                                mHandler1.postDelayed(this, 100);

                                            }
                                        }, 100);

                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return;

                                }

                            }
                        }


                    } else {
                        // Pausing leaves mediaPlayer1 alive; a later start tap releases it before
                        // building the next one.
                        isPlaying1 = false;
                        mediaPlayer1.pause();
                        iv_play1.setImageResource(R.drawable.icon_playaudio);
                    }


                }

            });



        }

    }


    /**
     * Downloads one attachment off the UI thread. Its params are the file URL and the message
     * type. It writes the file into the folder that Webservice.createFolders returns for that
     * type, under the last path segment of the URL. It returns null on success and an error text
     * otherwise. On failure the partial file is removed and the row is not marked "Downloaded".
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        /**
         * Index into data, fixed when the task is built. Progress and the final status are written
         * to whichever bean sits at this index when each callback runs.
         */
        private int position;
        /**
         * A partial wake lock, held from onPreExecute to onPostExecute, keeps the CPU awake while
         * the screen is off.
         */
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context, int position) {
            this.context = context;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (templeftimg == 1) {
                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);
            }else if (templeftdoc == 1) {
                doc_progressBar.bringToFront();
                doc_progressBar.setVisibility(View.VISIBLE);
            }
            else if(templeftvoice==1)
            {
                VprogressBar.bringToFront();
                VprogressBar.setVisibility(View.VISIBLE);
            }
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            data.get(position).setProgress(String.valueOf(progress[0])+"%");
            notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... string) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            String outPath = null;
            try {
                URL url = new URL(string[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // For example, a missing file gives a result such as "Server returned HTTP 404
                    // Not Found", and nothing is written to disk.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length

                int fileLength = connection.getContentLength();
                Log.e("fileLength = ", "" + fileLength);

                final String[] url_names = string[0].split("/");

                // download the file
                input = connection.getInputStream();

                String msg_type = "";
                // The .vcf rule mirrors checkFile and getFile, so a card lands in the same folder
                // they search later, whatever type was passed. Only an all-lower or all-upper
                // extension matches.
                if (string[0].endsWith(".vcf") || string[0].endsWith(".VCF")) {
                    msg_type = "c";
                } else {
                    msg_type = string[1];
                }

                File doctmpDir = Webservice.createFolders(context,msg_type);

                // The local name is the last "/" segment of the whole URL string, so any query
                // string remains part of it.
                outPath = doctmpDir + "/" + url_names[url_names.length - 1];
                output = new FileOutputStream(outPath);


                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Reads in 4096-byte chunks. With a known length of 8192, the first chunk reports
                // 2048 * 100 / 8192 = 25 and the second reports 100. total is a long, so total *
                // 100 cannot overflow for large files before the division.
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0){// only if total length is known
                        publishProgress((int) (total * 100 / fileLength));}
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                // A non-null output means the file was opened, so the partial file is deleted. An
                // exception before that point leaves nothing on disk to remove.
                if (output != null)
                    new File(outPath).delete();
                return e.toString();
            } finally {
                // Runs after every return above, so streams close and the connection is dropped on
                // success, error and HTTP failure alike. Close errors are ignored because the
                // result is already decided.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

                if (templeftimg == 1) {
                    progressBar.setVisibility(View.GONE);
                    templeftimg = 0;
                }
            if (templeftdoc == 1) {
                doc_progressBar.setVisibility(View.GONE);
                templeftdoc = 0;
            }
            if(templeftvoice==1) {
                VprogressBar.setVisibility(View.GONE);
                templeftvoice=0;
            }

            mWakeLock.release();
            // A null result marks the bean "Downloaded" and any error text marks it "Download
            // failed"; the rebind then redraws icons from what checkFile finds on disk.
            data.get(position).setProgress(result == null ? "Downloaded" : "Download failed");
            notifyDataSetChanged();
        }

    }

    /**
     * Answers whether a file with this exact name exists in the folder for its type. A name ending
     * in ".vcf" or ".VCF" always uses the contact ("c") folder, while ".Vcf" follows the given
     * type. Every bind and most click paths call it.
     */
    private boolean checkFile(String filename,String check_msg_type) {

        String msg_type = "";
        if (filename.endsWith(".vcf") || filename.endsWith(".VCF")) {
            msg_type = "c";
        } else {
            msg_type = check_msg_type;
        }

        File doctmpDir = Webservice.createFolders(context,msg_type);
        File isFile = new File(doctmpDir + "/" + filename);
        if (isFile.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Same folder rule as checkFile, but returns the File when it exists and null when it does
     * not; openDocument relies on callers having checked checkFile first.
     */
    private File getFile(String filename,String check_msg_type) {
        String msg_type = "";
        if (filename.endsWith(".vcf") || filename.endsWith(".VCF")) {
            msg_type = "c";
        } else {
            msg_type = check_msg_type;
        }

        File doctmpDir = Webservice.createFolders(context,msg_type);
        File isFile = new File(doctmpDir + "/" + filename);
        if (isFile.exists()) {
            return isFile;
        }

        return null;
    }

    public void openDocument(String filename,String check_msg_type) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        File file = getFile(filename,check_msg_type);

        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(!extension.equalsIgnoreCase("") && mimetype != null) {
                target.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider",file), mimetype);
            }else {
                target.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider",file), "*/*");
            }

        } else {
            if(!extension.equalsIgnoreCase("") && mimetype != null) {
                target.setDataAndType(Uri.fromFile(file), mimetype);
            }else {
                target.setDataAndType(Uri.fromFile(file), "*/*");
            }
        }

        // The grant flags let the chosen app read, and write, the content URI without holding
        // storage permission itself.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent intent = Intent.createChooser(target, "Choose an Application:");
        context.startActivity(intent);
    }

    /**
     * Parse buffers for location rows: bind writes the latest parsed coordinates here before
     * copying them into per-row finals for the click listener.
     */
    double latitude = 0, longitude = 0;
}
