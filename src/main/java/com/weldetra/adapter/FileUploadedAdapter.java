/*
 * Shows a task's uploaded attachments, each row with a download and a delete action. A download
 * copies the file from its URL into the folder returned by Webservice.createFolders; on success,
 * the saved path is passed to Webservice.updateData under a fixed action name. A delete asks for
 * confirmation, sends a SOAP DELETE_FILE request with the token, the task id and the file name,
 * and only on a "Success" of "1" removes the local database record and the row. The empty-list
 * label tvNodata is toggled by getItemCount and again after a removal. Downloads share the static
 * Webservice.isCancelled flag, which the constructor clears.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.FileBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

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

public class FileUploadedAdapter extends RecyclerView.Adapter<FileUploadedAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FileBean> data;
    private TextView tvNodata;

    public FileUploadedAdapter(Context context, ArrayList<FileBean> data, TextView tvNodata) {
        this.context = context;
        this.data = data;
        this.tvNodata = tvNodata;
        // Clears any cancellation left in the shared flag so this list's downloads run to
        // completion.
        Webservice.isCancelled = false;
    }

    @NonNull
    @Override
    public FileUploadedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_file_attachment, parent, false);
        return new FileUploadedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileUploadedAdapter.ViewHolder holder, int position) {
        FileBean file = data.get(position);
        holder.tvSrNo.setText((position + 1) + ". ");
        // The full stored name is shown as is, and the same name is later sent as file_name in the
        // delete request.
        holder.tvName.setText(file.getFilename());
        // The download area is made visible on every bind, so a recycled row always offers
        // download.
        holder.lnrDownlod.setVisibility(View.VISIBLE);
        if (file.isSelected()) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.tvProgress.setVisibility(View.VISIBLE);
            holder.tvProgress.setText(file.getProgress());
        } else {
            holder.progress.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the last slash-separated segment, e.g. "x/y/z.doc" gives "z.doc".
     */
    private String getFile(String path) {
        String[] segments = path.split("/");
        return segments[segments.length - 1];
    }

    @Override
    public int getItemCount() {
        // This runs every time the RecyclerView asks for the count, including after each notify.
        // The empty label therefore follows the list size without any other caller.
        if (data != null && data.size() > 0) {
            tvNodata.setVisibility(View.GONE);
            return data.size();
        }
        tvNodata.setVisibility(View.VISIBLE);
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSrNo, tvName, tvProgress;
        private final ImageView ivDelete, ivDownload;
        private final ProgressBar progress;
        private final FrameLayout lnrDownlod;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSrNo = itemView.findViewById(R.id.tvSrNo);
            tvName = itemView.findViewById(R.id.tvName);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            lnrDownlod = itemView.findViewById(R.id.lnrDownlod);
            ivDownload = itemView.findViewById(R.id.ivDownload);
            progress = itemView.findViewById(R.id.progress);
            tvProgress = itemView.findViewById(R.id.tvProgress);

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity. The task id comes from the "id" extra of the intent that started
                    // it.
                    String taskid = ((Activity) context).getIntent().getStringExtra("id");
                    // NO_POSITION means the row is not bound to an item, for example while it is
                    // being removed. Returning early keeps data.get(-1) from being reached.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    confirmDelete(taskid, data.get(getAdapterPosition()).getFilename(), getAdapterPosition());
                }
            });

            ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new ConnectionDetector(context).isConnectingToInternet()) {
                        try {
                            // The stored path is the remote URL. Spaces are encoded below so URL
                            // can parse it.
                            final String url = data.get(getAdapterPosition()).getPath();
                            Log.e("path", "---" + url.replace(" ", "%20"));
                            new DownloadFileFromURL(getAdapterPosition()).execute(url.replace(" ", "%20"));
                        } catch (Exception e) {
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * Same copy task as in the download list. It differs only in what happens on success: the
     * saved path is handed on instead of opened.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private int pos = 0;

        public DownloadFileFromURL(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the copy starts, so the row's bar appears before the
            // first chunk.
            data.get(pos).setSelected(true);
            notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            data.get(pos).setProgress(progress[0]);
            notifyDataSetChanged();
            Log.e("Download", "---" + progress[0]);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            final String url = f_url[0];
            // Non-http paths are returned unchanged, and onPostExecute passes them on as they are.
            if (url.startsWith("http")) {

                String[] segments = url.split("/");
                final String file = segments[segments.length - 1];

                // The folder type comes from the extension: .vcf gives "c", common image
                // extensions give "i", and all others give "d".
                String type = "d";
                if (file.toLowerCase().endsWith(".vcf")) {
                    type = "c";
                } else if (file.toLowerCase().endsWith(".png") || file.toLowerCase().endsWith(".jpg") || file.toLowerCase().endsWith(".jpeg")) {
                    type = "i";
                }
                final File myDir = Webservice.createFolders(context, type);
                try {
                    System.out.println("Downloading");
                    URL urll = new URL(f_url[0]);
                    URLConnection connection = urll.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = connection.getContentLength();
                    // download the file
                    InputStream input = new BufferedInputStream(urll.openStream(), 8192);
                    OutputStream output = new FileOutputStream(myDir + "/" + file);
                    byte data[] = new byte[1024];
                    long total = 0;
                    // Each 1024-byte read adds to total, and the percentage is total*100/length.
                    // For example, 3000 of 12000 bytes publishes "25". The cancel flag is checked
                    // before each write.
                    while ((count = input.read(data)) != -1) {
                        if (Webservice.isCancelled) break;
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    // Returning null makes onPostExecute skip the updateData call.
                    return null;
                }
                // The path is returned once the copy has finished; a failed copy returns null.
                return myDir + "/" + file;
            }
            return url;
        }

        @Override
        protected void onPostExecute(String root) {
            // A cancelled run leaves the row state as it is and reports nothing.
            if (!Webservice.isCancelled) {
                data.get(pos).setSelected(false);
                notifyDataSetChanged();

                if (root != null) {
                    // Only a completed copy reaches here. Its absolute path is passed with this
                    // action name to Webservice.updateData.
                    Webservice.updateData(context, "com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT", root);
                }
            }
        }
    }

    /**
     * The FileBean is captured now by reference, so the later removal targets this item even if
     * positions change before the server replies. setCancelable(false) makes YES or NO the only
     * ways to close the dialog.
     */
    public void confirmDelete(final String task_id, final String name, final int pos) {
        final FileBean item = data.get(pos);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_message_window, null);
        builder.setView(dialogView);

        TextView tvTitle, tvMsg, btnNeg, btnPos;
        LinearLayout btnMain;
        View btnSep;

        tvTitle = dialogView.findViewById(R.id.heading);
        tvMsg = dialogView.findViewById(R.id.content);
        btnNeg = dialogView.findViewById(R.id.btnNeg);
        btnPos = dialogView.findViewById(R.id.btnPos);
        btnMain = dialogView.findViewById(R.id.btnMain);
        btnSep = dialogView.findViewById(R.id.btnv2);

        tvTitle.setText("Confirm Delete");
        tvMsg.setText("Are you sure you want to delete file?");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before the button texts are set; both are set before the user can
        // tap.
        dialog.show();

        btnPos.setText("YES");
        btnNeg.setText("NO");

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (new ConnectionDetector(context).isConnectingToInternet()) {
                    // Connectivity is checked when YES is tapped, not when the dialog opened. The
                    // task id and name become aurl[0] and aurl[1].
                    new FileUploadedAdapter.deleteFile(item).execute(task_id, name);
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * t_id and filename are set in doInBackground and read in onPostExecute. AsyncTask runs these
     * in that order, so the values are present when the result is handled.
     */
    private class deleteFile extends AsyncTask<String, String, String> {
        private int t_id;
        private String filename;
        private FileBean item;

        public deleteFile(FileBean item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_FILE);

            PropertyInfo prop = new PropertyInfo();
            prop.setName("token");
            // Each property is sent as a string. The token comes from Webservice.Token.
            prop.setValue(Webservice.Token);
            prop.setType(String.class);
            request.addProperty(prop);

            prop = new PropertyInfo();
            prop.setName("task_id");
            // The task id must be a decimal integer string; parseInt throws on anything else,
            // including null.
            t_id = Integer.parseInt(aurl[0]);
            prop.setValue(aurl[0]);
            prop.setType(String.class);
            request.addProperty(prop);

            prop = new PropertyInfo();
            prop.setName("file_name");
            filename = aurl[1];
            prop.setValue(aurl[1]);
            prop.setType(String.class);
            request.addProperty(prop);

            // A SOAP 1.1 envelope with the ksoap2 dotNet setting, which changes how the request is
            // serialised.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);

            try {
                // The SOAP action is the namespace followed by the method name. I/O and parse
                // errors are only printed, and the code then goes on to read whatever response the
                // envelope holds.
                aht.call(Webservice.NAMESPACE + Webservice.DELETE_FILE, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            String call_data = null;
            try {
                // When no usable primitive response exists, the failure or cast error is absorbed
                // and response stays null. The method then returns null.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            if (response != null) {
                call_data = response.toString();
            }
            // The transport is reset and its connection closed whether or not the call succeeded.
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return call_data;
        }

        @Override
        protected void onPostExecute(String result) {
            // The server reply must be a JSON object. "[]" and null are ignored, and a missing
            // "Success" key throws JSONException, which is caught, so no toast is shown.
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e("Chat Tab", "--" + result);
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("Success").equals("1")) {
                        // The local record is removed using the task id, the file name and the
                        // item's stored path.
                        new DatabaseHelper(context).deleteFile(t_id, filename, item.getPath());
                        Toast.makeText(context, "File removed", Toast.LENGTH_SHORT).show();
                        // The row is removed by its item, so an earlier list change does not
                        // shift it.
                        data.remove(item);
                        notifyDataSetChanged();
                        // When the last item is removed, the empty label is shown at once;
                        // getItemCount would also show it on the next layout.
                        if (data.size() <= 0) {
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, "File not removed, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(result);

        }
    }
}
