/*
 * Binds a list of function records into RecyclerView rows that show a 1-based number, the
 * upper-cased program name, the place and a formatted date. Edit and remove controls appear only
 * on rows whose owner id matches the logged-in user id read from LoginPreference. Tapping a row
 * passes its adapter position to Webservice.displayData, share builds a text summary for a
 * chooser, and edit copies the record into an Intent for AddNewSamelanActivity. Remove goes
 * through confirmDialog, which starts deleteFunction only when a connection is present.
 * deleteFunction sends a SOAP delete with the token and samelan_id, and on a JSON reply whose
 * Success is "1" it removes the matching row from the shared data list, deletes the local database
 * copy and redraws the list. moreDetails shows a separate full-screen dialog for a meeting-style
 * record, with edit and share actions.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomSamelanFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.AddNewActivity;
import com.weldetra.planboard.AddNewSamelanActivity;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.List;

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

public class SamelanDisplayAdapter extends RecyclerView.Adapter<SamelanDisplayAdapter.ViewHolder> implements Filterable {

    /**
     * The same list object is handed to the filter from getFilter, returned by getListData and
     * edited in place by deleteFunction, so all of them see each other's changes.
     */
    public List<UserDetailBeanMeet> data ;
    private Context context;
    private ConnectionDetector detector;
    /**
     * Read once in the constructor; onBindViewHolder compares it with each record's owner id to
     * decide whether edit and remove are shown.
     */
    private String user_id;
    private LoginPreference loginPreference;
    private CustomSamelanFilter filter;

    /**
     * The context is later cast to Activity to start activities for result, so it must be an
     * Activity, not an application context.
     */
    public SamelanDisplayAdapter(Context gcontext, List<UserDetailBeanMeet> rdata) {
        this.context = gcontext;
        this.data = rdata;
        detector=new ConnectionDetector(context);
        loginPreference=new LoginPreference(context);
        user_id=loginPreference.getId();
        Log.e("User",user_id);
    }

    @Override
    public CustomSamelanFilter getFilter() {
        // Built on the first call from the data list held at that moment and this adapter, then
        // reused on every later call.
        if (filter == null) {
            filter = new CustomSamelanFilter(data,this);
        }
        return filter;
    }

    public List<UserDetailBeanMeet> getListData(){
       return data;
    }


    @NonNull
    @Override
    public SamelanDisplayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_meeting_data_layout,parent,false);

        return new SamelanDisplayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SamelanDisplayAdapter.ViewHolder holder, final int position) {

        final UserDetailBeanMeet user=data.get(position);
        // Numbers come from the position, so position 0 shows "1.", and rows renumber whenever the
        // list is redrawn.
        holder.tvNo.setText((position+1)+".");
        // The program name must be non-null here, since it is upper-cased before display.
        holder.tvName.setText(user.getProgram_name().toUpperCase());
        holder.tvPlace.setText(user.getPlace());
        holder.tvDate.setText(Webservice.formattedDate(user.getDate_time()));

        holder.tvHide.setVisibility(View.GONE);
        // only the creator of the function may edit or remove it
        if (user.getUser_id() != null && user.getUser_id().equals(user_id)){
            holder.lnrEdit.setVisibility(View.VISIBLE);
            holder.lnrRemove.setVisibility(View.VISIBLE);
        }else {
            holder.lnrEdit.setVisibility(View.GONE);
            holder.lnrRemove.setVisibility(View.GONE);
        }



    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows, so the adapter can be built before data
        // arrives.
        if (data != null && data.size()>0){
            return data.size();
        }else {
            return 0;
        }
    }

    /**
     * A non-static inner class, so its listeners read the adapter's current data list and context,
     * and each one looks up the record with getAdapterPosition at click time instead of the
     * position it was bound with.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName,tvPlace,tvDate,tvNo,tvHide;
        public LinearLayout lnrMain,lnrAction,lnrMore,lnrEdit,lnrRemove;
        public ImageView ivMore,ivEdit,ivRemove,ivShare;
        public Animation animationFadeIn;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvNo=itemView.findViewById(R.id.tvNo);
            tvName=itemView.findViewById(R.id.tvName);
            tvPlace=itemView.findViewById(R.id.tvPlace);
            tvDate=itemView.findViewById(R.id.tvDate);
            tvHide=itemView.findViewById(R.id.tvHide);
            ivMore=itemView.findViewById(R.id.ivMore);
            ivShare=itemView.findViewById(R.id.ivShare);
            ivEdit=itemView.findViewById(R.id.ivEdit);
            ivRemove=itemView.findViewById(R.id.ivRemove);

            lnrEdit=itemView.findViewById(R.id.lnrEdit);
            lnrRemove=itemView.findViewById(R.id.lnrRemove);
            lnrAction=itemView.findViewById(R.id.lnrAction);
            lnrMain=itemView.findViewById(R.id.lnrMain);
            lnrMore=itemView.findViewById(R.id.lnrMore);
            // All three action groups start hidden; onBindViewHolder shows edit and remove again
            // for the owner's rows, and lnrMore is never shown here.
            lnrMore.setVisibility(View.GONE);
            lnrRemove.setVisibility(View.GONE);
            lnrEdit.setVisibility(View.GONE);


            // One animation per holder, shared by all four click handlers of this row.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lnrMain.startAnimation(animationFadeIn);
                    // Only the position and an action string are passed on, not the record itself.
                    Webservice.displayData(context,"com.weldetra.planboard.UPDATE_DATA2",getAdapterPosition());
                }
            });

            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivShare.startAnimation(animationFadeIn);
                    shareData(data.get(getAdapterPosition()));
                }
            });
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ivRemove.startAnimation(animationFadeIn);

                    // The position is captured now. After the network call returns, the row is
                    // found again by its samelan_id.
                    confirmDialog(data.get(getAdapterPosition()),getAdapterPosition());

                }
            });

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivEdit.startAnimation(animationFadeIn);
                    UserDetailBeanMeet mydata=new UserDetailBeanMeet();
                    mydata=data.get(getAdapterPosition());

                    // Each field travels as its own extra under a fixed key, so the keys here must
                    // match the ones the edit screen reads.
                    Intent i1=new Intent(context, AddNewSamelanActivity.class);
                    i1.putExtra("action","edit");
                    i1.putExtra("samelan_id",mydata.getSamelan_id());
                    i1.putExtra("title",mydata.getProgram_name());
                    i1.putExtra("place",mydata.getPlace());
                    i1.putExtra("date_time",mydata.getDate_time());

                    i1.putExtra("incharge",mydata.getPlace_inc_name());
                    i1.putExtra("incharge_no",mydata.getPlace_inc_no());
                    i1.putExtra("strength",mydata.getStrenth());


                    i1.putExtra("samelan_incharge",mydata.getMet_ich_name());
                    i1.putExtra("samelan_inchargeno",mydata.getMet_inc_no());
                    i1.putExtra("sound",mydata.getSound());
                    i1.putExtra("sound_no",mydata.getSound_no());


                    i1.putExtra("light",mydata.getLight());
                    i1.putExtra("light_no",mydata.getLight_no());
                    i1.putExtra("catering",mydata.getCaterine());
                    i1.putExtra("catering_no",mydata.getCaterine_no());


                    i1.putExtra("menu",mydata.getMenu());
                    i1.putExtra("menu_no",mydata.getMenu_no());
                    i1.putExtra("project",mydata.getProject());
                    i1.putExtra("project_no",mydata.getProject_no());



                    i1.putExtra("mandap_bill",mydata.getMandap());
                    i1.putExtra("sound_bill",mydata.getSound_bill());
                    i1.putExtra("light_bill",mydata.getLight_bill());

                    i1.putExtra("catering_bill",mydata.getCaterine_bill());




                    ((Activity) context).startActivityForResult(i1, 10);

                }
            });

        }
    }


    /**
     * Each party is written as name-number joined by a hyphen, for example a sound party "Raj"
     * with number "99" gives "Sound Party : Raj-99". A null field appears as the text null,
     * because string concatenation converts it.
     */
    private void shareData(UserDetailBeanMeet data){
        String str="";

        str = data.getProgram_name() +
                "\nPlace : " + data.getPlace() +
                "\nTime : " + Webservice.formattedDate(data.getDate_time()) +
                "\nPlace Inch. : " + data.getPlace_inc_name() + "-" + data.getPlace_inc_no() +
                "\nStrength : " + data.getStrenth() +
                "\nFunction Inch. : " + data.getMet_ich_name() + "-" + data.getMet_inc_no() +
                "\nSound Party : " + data.getSound() + "-" + data.getSound_no() +
                "\nLight Party : " + data.getLight() + "-" + data.getLight_no() +
                "\nCatering Party : " + data.getCaterine() + "-" + data.getCaterine_no() +
                "\nMandap Party : " + data.getMenu() + "-" + data.getMenu_no() +
                "\nProjector : " + data.getProject();

        Log.e("SamelanAdp",str);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = str;
        String shareSub = "Subject Here";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick the app that receives the plain-text summary.
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
    /**
     * Shows a custom confirmation layout in an AlertDialog. The button texts and listeners are set
     * after show(), which works because the views were already inflated into dialogView. The row
     * position is passed on to deleteFunction, but the row is removed later by its samelan id.
     */
    public void confirmDialog(final UserDetailBeanMeet data, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_message_window, null);

        builder.setView(dialogView);
        TextView heading=dialogView.findViewById(R.id.heading);
        TextView content=dialogView.findViewById(R.id.content);
        TextView btnNeg=dialogView.findViewById(R.id.btnNeg);
        TextView btnPos=dialogView.findViewById(R.id.btnPos);
        LinearLayout btnMain=dialogView.findViewById(R.id.btnMain);

        heading.setText("Delete Function");
        content.setText("Are you sure you want to delete function?");


        // With cancelable off, the back key and taps outside do not dismiss the dialog, so the
        // user must answer YES or NO.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btnPos.setText("YES");
        btnNeg.setText("NO");


        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                // Connectivity is checked before any request is made; when offline, only a toast
                // is shown and nothing is deleted.
                if (detector.isConnectingToInternet()){
                    // The thread-pool executor runs deletes in parallel rather than queuing them
                    // on AsyncTask's default serial executor; the id arrives in doInBackground as
                    // id[0].
                    new deleteFunction(pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data.getSamelan_id());
                }else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

    }


    /**
     * Shows a full-screen, untitled dialog for a meeting-style record. The title and member names
     * must be non-null, since they are upper-cased and split. Members are listed one per line by
     * turning commas into line breaks, so "Asha,Ravi" shows as two lines.
     */
    public void moreDetails(final UserDetailBeanMeet data, final int position){

        final Dialog dialog = new Dialog(context,  android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_samelan_more_dialog);

        final ImageView ivClose = (ImageView)dialog.findViewById(R.id.ivClose);
        final TextView tvAgenda=(TextView) dialog.findViewById(R.id.tvAgenda);
        final TextView tvTitle=(TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvPlace=(TextView) dialog.findViewById(R.id.tvPlace);
        final TextView tvDate=(TextView) dialog.findViewById(R.id.tvDate);
        final TextView tvMembers=(TextView) dialog.findViewById(R.id.tvMembers);

        tvAgenda.setText(data.getAgenda());
        tvTitle.setText(data.getTitle().toUpperCase());
        tvPlace.setText(data.getPlace());
        tvDate.setText(Webservice.formattedDate(data.getDate_time()));
        tvMembers.setText(data.getMetting_user_name().replace(",","\n"));

        final LinearLayout lnrEdit=(LinearLayout) dialog.findViewById(R.id.lnrEdit);

        final LinearLayout lnrRemove=(LinearLayout) dialog.findViewById(R.id.lnrRemove);

        final LinearLayout lnrShare=(LinearLayout) dialog.findViewById(R.id.lnrShare);

        // Remove is hidden in this dialog, leaving only edit, share and close.
        lnrRemove.setVisibility(View.GONE);
        dialog.show();


        lnrRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lnrEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing a meeting opens AddNewActivity with request code 1, distinct from the 10
                // used for editing a function.
                Intent i1=new Intent(context, AddNewActivity.class);
                i1.putExtra("action","edit");
                i1.putExtra("meeting_id",data.getMeeting_id());
                i1.putExtra("title",data.getTitle());
                i1.putExtra("agenda",data.getAgenda());
                i1.putExtra("place",data.getPlace());
                i1.putExtra("date_time",data.getDate_time());
                i1.putExtra("metting_user",data.getMetting_user());
                i1.putExtra("metting_user_name",data.getMetting_user_name());

                ((Activity) context).startActivityForResult(i1,1);
            }
        });

        lnrShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg=data.getTitle()+
                        "\nAgenda : "+data.getAgenda()+
                        "\nPlace : "+data.getPlace()+
                        "\nTime : "+Webservice.formattedDate(data.getDate_time())+
                        "\nMembers : "+data.getMetting_user_name();

                Log.e("MYMeet ADP",msg);
                // The text is passed to Webservice.shareData along with an action string, unlike
                // shareData in this adapter, which builds its own chooser.
                Webservice.shareData(context,"com.weldetra.planboard.SHARE_DATA",msg);
            }
        });



        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Runs the remote delete off the main thread and updates the list on the main thread in
     * onPostExecute. position is stored but not used for removal; st_id and samelanId are set in
     * doInBackground for onPostExecute to read.
     */
    private class deleteFunction extends AsyncTask<String,String,String>
    {
        String response;
        private int position;
        private int st_id;
        private String samelanId;
        deleteFunction(int pos) {
            this.position=pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... id) {

            // Sets a StrictMode policy that permits everything on the worker thread running this
            // task.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Builds a SOAP 1.1 request with two string properties, token and samelan_id, in that
            // order.
            SoapObject Request = new SoapObject(Webservice.NAMESPACE, Webservice.DELETE_FUNCTION);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            PropertyInfo propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("token");
            propertyInfo1.setValue(Webservice.Token);
            propertyInfo1.setType(String.class);
            Request.addProperty(propertyInfo1);

            PropertyInfo propertyInfo2 = new PropertyInfo();
            propertyInfo2.setName("samelan_id");
            // The id must be a decimal integer string, because it is parsed for the local database
            // delete; "42" gives st_id 42 and samelanId "42".
            st_id=Integer.parseInt(id[0]);
            samelanId=id[0];
            propertyInfo2.setValue(id[0]);
            propertyInfo2.setType(String.class);
            Request.addProperty(propertyInfo2);


            // dotNet mode changes how ksoap2 encodes the request, to suit a .NET-style service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);

            HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
            try
            {
                // The SOAP action is the namespace followed by the method name. Network and XML
                // errors are only printed, so execution continues with an empty envelope.
                aht.call(Webservice.NAMESPACE + Webservice.DELETE_FUNCTION, envelope);
                aht.getServiceConnection().setRequestProperty("Connection", "close");

            }
            catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive sa = null;
            try {
                // Any failure reading the reply leaves sa null, so response stays null and
                // onPostExecute reports failure.
                sa = (SoapPrimitive) envelope.getResponse();

            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception ee) {

            }

            if (sa != null) {
                response = sa.toString();
            }

            // The transport is reset and disconnected whether or not the call succeeded.
            aht.reset();
            try {
                aht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }
        protected void onPostExecute(String s) {


            // A null reply or the literal "[]" both count as failure.
            if (s != null && !s.equals("[]")) {

                try {
                    // Expects a JSON object with a Success field: {"Success":"1"} deletes, any
                    // other value shows the failure toast, and a missing field or bad JSON throws
                    // JSONException, which shows the same toast.
                    JSONObject obj = new JSONObject(s);
                    String sss = obj.getString("Success");

                    if (sss.equals("1")) {
                        Toast.makeText(context, "Function deleted", Toast.LENGTH_SHORT).show();
                        // The search stops at the first matching id, so only one row is removed
                        // even if ids repeat.
                        for (int i = 0; i < data.size(); i++) {
                            if (samelanId.equals(data.get(i).getSamelan_id())) {
                                data.remove(i);
                                break;
                            }
                        }

                        DatabaseHelper db=new DatabaseHelper(context);
                        // The local copy is deleted using the numeric id parsed before the
                        // request.
                        db.deleteMySamelan(st_id,"false");
                        // Every row is redrawn, so the numbers shown below the removed row shift
                        // down by one.
                        notifyDataSetChanged();

                    } else {
                        Toast.makeText(context, "Function not deleted, please try again", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Function not deleted, please try again", Toast.LENGTH_SHORT).show();

                }
            }
            else {
                Toast.makeText(context, "Function not deleted, please try again", Toast.LENGTH_SHORT).show();

            }
            super.onPostExecute(s);
        }

    }
}
