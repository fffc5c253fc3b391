/*
 * Lists downloadable files and, on a row's download tap, either opens a copy already saved under
 * external storage or copies the file from its URL and then opens it. The storage folder comes
 * from the row type and the file extension; checkFile and the click handler use the same mapping,
 * so the path that is checked is the path that is opened. Download progress is kept on each
 * FileBean (selected flag and progress text), and the task calls notifyDataSetChanged so
 * onBindViewHolder redraws the bar. The static Webservice.isCancelled flag, cleared in the
 * constructor, stops the copy loop and skips the completion step once it is set.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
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
import com.weldetra.planboard.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FileDownloadAdapter extends RecyclerView.Adapter<FileDownloadAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FileBean> data;

    public FileDownloadAdapter(Context context, ArrayList<FileBean> data) {
        this.context = context;
        this.data = data;
        // Clearing the shared flag here means a cancellation set before this adapter existed does
        // not stop downloads started from it.
        Webservice.isCancelled = false;
    }

    @NonNull
    @Override
    public FileDownloadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_file_download, parent, false);
        return new FileDownloadAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileDownloadAdapter.ViewHolder holder, int position) {
        FileBean file = data.get(position);
        holder.tvSrNo.setText((position + 1) + ". ");
        String name = file.getFilename();
        // Drops everything up to and including the first underscore, so "17_report.pdf" is shown
        // as "report.pdf". With no underscore indexOf gives -1, substring(0) runs, and the whole
        // name is kept.
        name = name.substring(name.indexOf("_") + 1);
        holder.tvName.setText(name);
        // Selected is true only while a DownloadFileFromURL task runs for this row, so only that
        // row shows the bar and its last published percentage.
        if (file.isSelected()) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.tvProgress.setVisibility(View.VISIBLE);
            holder.tvProgress.setText(file.getProgress());
        } else {
            holder.progress.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
        }
        // The lnrComplete header is shown on a "comp" row only when it is the first row or the row
        // above has another type, so a run of "comp" rows gets one header at its top. For types d,
        // comp, comp it shows at index 1 only.
        if (position == 0) {
            if (file.getType().equals("comp")) {
                holder.lnrComplete.setVisibility(View.VISIBLE);
            } else {
                holder.lnrComplete.setVisibility(View.GONE);
            }
        } else if (file.getType().equals("comp") && !file.getType().equals(((FileBean) data.get(position - 1)).getType())) {
            holder.lnrComplete.setVisibility(View.VISIBLE);
        } else {
            holder.lnrComplete.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/c.pdf" gives "c.pdf". A path with no slash
     * is returned whole.
     */
    private String getFile(String path) {
        String[] segments = path.split("/");
        return segments[segments.length - 1];
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and data.get is never
        // reached.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSrNo, tvName, tvProgress;
        private final ProgressBar progress;
        private final ImageView ivDownload;
        private final LinearLayout lnrComplete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSrNo = itemView.findViewById(R.id.tvSrNo);
            tvName = itemView.findViewById(R.id.tvName);
            ivDownload = itemView.findViewById(R.id.ivDownload);
            progress = itemView.findViewById(R.id.progress);
            tvProgress = itemView.findViewById(R.id.tvProgress);
            lnrComplete = itemView.findViewById(R.id.lnrComplete);


            ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new ConnectionDetector(context).isConnectingToInternet()) {
                        try {
                            // The local name is the last segment of the remote path. This is the
                            // name a finished download is saved under, so checkFile finds a copy
                            // left by an earlier tap.
                            String[] segments = (data.get(getAdapterPosition())).getPath().split("/");
                            final String file = segments[segments.length - 1];

                            String type = data.get(getAdapterPosition()).getType();
                            // An existing local copy is opened directly with no network transfer.
                            // Otherwise the file is downloaded and opened when the task completes.
                            if (checkFile(file, type)) {
                                // This mapping must match checkFile. For example, type "d" with
                                // "card.VCF" resolves to Media/Contacts, because the extension is
                                // lower-cased before it is compared.
                                String path = "/VirtualOffice/";
                                if (type.equals("i")) {
                                    path = "/VirtualOffice/" + "Media/Images";
                                } else if (type.equals("d")) {
                                    if (file.toLowerCase().endsWith(".vcf")) {
                                        path = "/VirtualOffice/" + "Media/Contacts";
                                    } else if (file.toLowerCase().endsWith(".png") || file.toLowerCase().endsWith(".jpg") || file.toLowerCase().endsWith(".jpeg")) {
                                        path = "/VirtualOffice/" + "Media/Images";
                                    } else {
                                        path = "/VirtualOffice/" + "Media/Documents";
                                    }
                                } else if (type.equals("c")) {
                                    path = "/VirtualOffice/" + "Media/Contacts";
                                } else if (type.equals("r")) {
                                    path = "/VirtualOffice/" + "Reports";
                                }

                                String root = Environment.getExternalStorageDirectory().toString();
                                openDocument(root + path + "/" + file);
                            } else {
                                final String url = data.get(getAdapterPosition()).getPath();
                                // Spaces are encoded so the URL parses: "my file.pdf" becomes
                                // "my%20file.pdf".
                                Log.e("path", "---" + url.replace(" ", "%20"));
                                new DownloadFileFromURL(getAdapterPosition()).execute(url.replace(" ", "%20"));
                            }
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
     * Builds an ACTION_VIEW intent for a file Uri. The MIME type is looked up from the extension,
     * so ".pdf" gives "application/pdf". Wrapping the intent in a chooser lets the user pick the
     * app each time.
     */
    public void openDocument(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);

        // getFileExtensionFromUrl returns an empty string when the name has no usable extension,
        // which is the case the check below falls back on.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (extension.equalsIgnoreCase("") || mimetype == null) {
            // if there is no extension or there is no definite mimetype, still try to open the file
            intent.setDataAndType(Uri.fromFile(file), "*/*");
        } else {
            intent.setDataAndType(Uri.fromFile(file), mimetype);
        }

        // custom message for the intent
        context.startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    /**
     * pos is the adapter position captured at tap time and is used to index data in every
     * callback. The list must keep that order while the task runs, or progress would land on
     * another row.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private int pos = 0;

        public DownloadFileFromURL(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the bar is visible
            // before any bytes arrive.
            data.get(pos).setSelected(true);
            notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // The percentage string is stored on the bean rather than the view, so a recycled or
            // rebound row still shows the current value.
            data.get(pos).setProgress(progress[0]);
            notifyDataSetChanged();
            Log.e("Download", "---" + progress[0]);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            final String url = f_url[0];
            // A path that does not start with "http" is not fetched. It is returned unchanged, and
            // onPostExecute opens it as a local path.
            if (url.startsWith("http")) {

                String[] segments = url.split("/");
                final String file = segments[segments.length - 1];

                // The type comes from the extension alone: .vcf gives "c", .png/.jpg/.jpeg give
                // "i", and anything else gives "d". Webservice.createFolders returns the
                // destination directory for that type.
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
                    // Each pass reads up to 1024 bytes and publishes total*100/length. For
                    // example, 512 of 2048 bytes gives 25. total is a long, so total*100 stays in
                    // range for large files. The cancel check comes before the write, so a
                    // cancelled copy keeps only the chunks written before it.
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
                    // A failed copy deletes the partial file and returns null, so onPostExecute
                    // has nothing to open.
                    new File(myDir + "/" + file).delete();
                    return null;
                }
                // The path is returned only when the copy ends without an error.
                return myDir + "/" + file;
            }
            return url;
        }

        @Override
        protected void onPostExecute(String root) {
            // After a cancellation the row keeps its selected state and nothing is opened.
            if (!Webservice.isCancelled) {
                data.get(pos).setSelected(false);
                notifyDataSetChanged();
                if (root != null) {
                    Log.e("File Dwnld", root);
                    openDocument(root);
                }
            }
        }
    }

    /**
     * Returns true only if the file exists at the path built from the same type/extension mapping.
     * Type "r" maps to Reports, and an unrecognised type maps to the bare VirtualOffice folder,
     * e.g. ("x.bin", "z") checks root/VirtualOffice//x.bin.
     */
    private boolean checkFile(String file, String type) {
        String path = "/VirtualOffice/";
        if (type.equals("i")) {
            path = "/VirtualOffice/" + "Media/Images";
        } else if (type.equals("d")) {
            if (file.toLowerCase().endsWith(".vcf")) {
                path = "/VirtualOffice/" + "Media/Contacts";
            } else if (file.toLowerCase().endsWith(".png") || file.toLowerCase().endsWith(".jpg") || file.toLowerCase().endsWith(".jpeg")) {
                path = "/VirtualOffice/" + "Media/Images";
            } else {
                path = "/VirtualOffice/" + "Media/Documents";
            }
        } else if (type.equals("c")) {
            path = "/VirtualOffice/" + "Media/Contacts";
        } else if (type.equals("r")) {
            path = "/VirtualOffice/" + "Reports";
        }

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + path + "/" + file);
        if (myDir.exists()) {
            return true;
        }
        return false;
    }
}
