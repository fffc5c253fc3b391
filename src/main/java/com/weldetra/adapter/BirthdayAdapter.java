/*
 * Lists people from a UserdetailBean list, each with a serial number, upper-cased name and contact
 * number, plus call and message buttons. The call button opens the phone dialer. The message
 * button builds a birthday greeting, checks for an internet connection, and calls
 * confirmSingleSMS, which asks for a yes/no confirmation. On YES it builds a GET request URL from
 * the Webservice SMS constants and runs sendSMS on a background thread pool. sendSMS reads the
 * whole reply and only logs it. Both click handlers look up the row with getAdapterPosition at
 * click time, not at bind time.
 */
package com.weldetra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.ViewHolder> {
	private String TAG = "BirthdayAdp";
	/**
	 * Public and returned as-is by getData, so callers share this exact list with the adapter.
	 */
	public List<UserdetailBean> data;
	private Context context;
	private Animation animationFadeIn;

	/**
	 * An inner, non-static class, so the click listeners can read data and context of the
	 * enclosing adapter.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvSrno, tvName, tvNo;
		public ImageView ivCall, ivMsg;

		public ViewHolder(View itemView) {
			super(itemView);
			tvSrno = (TextView) itemView.findViewById(R.id.tvSrno);
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			tvNo = (TextView) itemView.findViewById(R.id.tvNo);

			ivCall = (ImageView) itemView.findViewById(R.id.ivCall);
			ivMsg = (ImageView) itemView.findViewById(R.id.ivMsg);
			ivCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A contact is accepted only if it is non-null, is not "-", and is exactly 10
					// characters long; otherwise a toast is shown. ACTION_DIAL only opens the
					// dialer with the number "+91" + contact filled in, and does not place the
					// call.
					if (data.get(getAdapterPosition()).getReg_contact() != null && !data.get(getAdapterPosition()).getReg_contact().equals("-") && data.get(getAdapterPosition()).getReg_contact().length() == 10) {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + "+91" + data.get(getAdapterPosition()).getReg_contact()));
						context.startActivity(callIntent);
					} else {
						Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
					}
				}
			});
			ivMsg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same contact check as the call button, followed by a connection check before
					// any dialog is shown.
					if (data.get(getAdapterPosition()).getReg_contact() != null && !data.get(getAdapterPosition()).getReg_contact().equals("-") && data.get(getAdapterPosition()).getReg_contact().length() == 10) {
						ConnectionDetector detector = new ConnectionDetector(context);
						if (detector.isConnectingToInternet()) {
							// The greeting uses the trimmed name of the person and the username of
							// the signed-in user from LoginPreference.
							String MSG = "Hi " + data.get(getAdapterPosition()).getName().trim() + ", \n On your birthday warm wishes from " + new LoginPreference(context).getUsername() + "\n Happy Birthday !!!";
							Log.e(TAG, "--" + MSG);
							confirmSingleSMS(MSG, data.get(getAdapterPosition()).getReg_contact());
						} else {
							Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "Contact not available", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	public List<UserdetailBean> getData() {
		return data;
	}

	public BirthdayAdapter(Context context, List<UserdetailBean> data) {
		this.context = context;
		this.data = data;
		animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
	}

	@Override
	public BirthdayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_birthday_layout, parent, false);
		return new BirthdayAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BirthdayAdapter.ViewHolder holder, int position) {
		final UserdetailBean bean = data.get(position);

		// Unlike the attendance list, the serial number has no trailing dot: position 0 shows "1".
		holder.tvSrno.setText((position + 1) + "");
		holder.tvName.setText(bean.getName().toUpperCase());
		// The number is shown as stored, even when it is "-" or fails the 10-character check used
		// by the buttons.
		holder.tvNo.setText(bean.getReg_contact());
	}

	@Override
	public int getItemCount() {
		if (data.size() > 0) {
			return data.size();
		} else {
			return 0;
		}
	}

	/**
	 * uri[0] must be the complete request URL. The reply is read line by line and joined without
	 * line breaks.
	 */
	public class sendSMS extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... uri) {

			HttpURLConnection conn = null;
			StringBuffer response = new StringBuffer();
			InputStream in = null;
			try {
				URL url = new URL(uri[0]);
				// the full URL carries the gateway credentials, so only the host is logged
				Log.e("MSG URL", "---" + url.getHost());
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();

				in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				String line = null;
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
				reader.close();
			} catch (Exception e) {
				Log.e("Exception", e.toString());
			} finally {
				// Runs on success and on failure, closing the stream and disconnecting the
				// connection.
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return response.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// The gateway reply is only logged; the user gets no feedback on whether the SMS was
			// sent.
			Log.e("SMS", "-------" + result);
		}
	}

	/**
	 * Builds the dialog from popup_message_window and makes it non-cancelable, so only the YES and
	 * NO buttons can close it.
	 */
	public void confirmSingleSMS(final String MSG, final String no) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View alertLayout = inflater.inflate(R.layout.popup_message_window, null);
		builder.setView(alertLayout);
		TextView tvHead = (TextView) alertLayout.findViewById(R.id.heading);
		TextView tvMsg = (TextView) alertLayout.findViewById(androidx.mediarouter.R.id.content);
		final TextView btnNo = (TextView) alertLayout.findViewById(R.id.btnNeg);
		final TextView btnYes = (TextView) alertLayout.findViewById(R.id.btnPos);
		LinearLayout btnMain = (LinearLayout) alertLayout.findViewById(R.id.btnMain);
		View btnView = (View) alertLayout.findViewById(R.id.btnv2);

		tvHead.setText("Send SMS");
		tvMsg.setText("Are you sure you want to send sms to " + no + "?");
		builder.setCancelable(false);
		final AlertDialog b = builder.create();
		b.show();
		btnYes.setText("YES");
		btnNo.setText("NO");
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The dialog is closed before the request starts, so a second tap cannot fire
				// another send from this dialog.
				b.cancel();

				try {
					sendSMS sendSMS = new sendSMS();
					// Only the message text is URL-encoded; the number and the other parameters
					// are joined in as they are. THREAD_POOL_EXECUTOR lets several sends run at
					// the same time instead of queuing them one after another.
					sendSMS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.SMS_URL + "?user=" + Webservice.SMS_USERNAME + "&password=" + Webservice.SMS_PASSWORD + "&mobile=" + no + "&message=" + URLEncoder.encode(MSG, "utf-8") + "&sender=" + Webservice.SMS_SENDERID + "&type=" + Webservice.SMS_TYPE);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				b.cancel();

			}
		});

	}

}
