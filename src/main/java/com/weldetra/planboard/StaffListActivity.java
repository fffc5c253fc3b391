/*
 * Shows a searchable list of staff fetched from a SOAP web service and opens the location the
 * service reports for a chosen member in a maps app. onResume starts the staff download and
 * registers one broadcast receiver, which onPause unregisters. Each background task sends a
 * token-bearing SOAP request and returns the response string, or null on any failure. The JSON in
 * that string is then parsed on the UI thread, where staffList is refilled and the adapter
 * rebuilt. A DISPLAY_MAP broadcast starts a location lookup that writes lat, lan and address,
 * which locationDetails and onMapReady then read.
 */
package com.weldetra.planboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.GPSAlert;
import com.weldetra.action.Webservice;
import com.weldetra.adapter.StaffAdapter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.bean.UserdetailBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.preference.LoginPreference;

import java.io.IOException;
import java.util.ArrayList;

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
 * Also registered as a map callback; onMapReady places its marker from whatever lat and lan hold
 * at that moment.
 */
public class StaffListActivity extends AppCompatActivity implements OnMapReadyCallback {

	private TextView tvToolbarTitle;
	private ImageView ivBack;
	private Toolbar toolbar;
	private RecyclerView rvStaff;
	private EditText etSearch;
	private ImageView ivClear;
	private TextView tvSearch;
	private LinearLayout lnrLocation;
	private ProgressBar progress;
	/**
	 * Backing data for the list. Only displayStaff refills it; filtering builds separate lists, so
	 * this always keeps the full server result.
	 */
	private ArrayList<UserdetailBean> staffList;
	private GridLayoutManager mLayoutManager;
	private StaffAdapter adapter;
	private DatabaseHelper dbHelper;
	private Activity activity;
	private TextView tvNodata;
	private GoogleMap mMap;

	/**
	 * All three filters feed the single receiver below, so one unregisterReceiver call in onPause
	 * removes every registration.
	 */
	private IntentFilter intentFilter,intentFilter1,intentFilter2;
	private BroadcastReceiver broadcastReceiver;
	private LoginPreference loginPreference;
	private String user_id="";
	private ConnectionDetector detector;
	private  String TAG="StaffList";
	/**
	 * Coordinates shared by the location task, locationDetails and onMapReady; they stay 0.0 until
	 * a lookup succeeds.
	 */
	private Double lat=0.0,lan=0.0;
	private String address="Rajkot, Gujarat, India";
	private LinearLayout lrOpen,lnrtool;
	private ImageView iviBack,ivSearch,ivSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_list);

		// initVariables must run before initComponents because the first adapter is built over
		// staffList, and setListeners must run last because it uses etSearch and the adapter
		// created there.
		activity=this;
		initVariables();
		initComponents();
		setListeners();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on every resume when a connection exists; when offline, the
		// previously loaded data stays on screen.
		if (detector.isConnectingToInternet()) {
			new displayStaff().execute();
		} else{
			Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
		}
		registerReceiver();
	}

	/**
	 * Creates a new receiver on each call; onPause unregisters it, so each resume and pause pair
	 * keeps exactly one receiver registered.
	 */
	public void registerReceiver(){
		intentFilter=new IntentFilter("com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT");
		intentFilter1=new IntentFilter("com.weldetra.planboard.REFRESH_LOADER");
		intentFilter2=new IntentFilter("com.weldetra.planboard.DISPLAY_MAP");
		broadcastReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.weldetra.planboard.REFRESH_LOADER")){
					// A true flag refreshes the list and shows the spinner; a false or missing
					// flag only hides the spinner.
					if(intent.getBooleanExtra("flag",false)){
						if (detector.isConnectingToInternet()) {
							new displayStaff().execute();
						}
						progress.setVisibility(View.VISIBLE);
					}else {
						progress.setVisibility(View.GONE);
					}

				}else if(intent.getAction().equals("com.weldetra.planboard.DISPLAY_MAP")){
					if (detector.isConnectingToInternet()) {
						// the "id" extra is the user whose location is requested
						String userId=intent.getStringExtra("id");
						String name=intent.getStringExtra("name");
						new getLocationDetails(name).execute(userId);
					}else {
						Toast.makeText(context,"Please check your internet connection",Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// Registered as not exported, so only broadcasts from inside this app reach the receiver.
		registerReceiver(broadcastReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(broadcastReceiver,intentFilter1,Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(broadcastReceiver,intentFilter2,Context.RECEIVER_NOT_EXPORTED);

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with registerReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
	}
	/**
	 * Case-insensitive substring match on full name. For example, "an" keeps "Anita" and "Ravi
	 * Khan" but drops "Mehul", and an empty string keeps every entry.
	 */
	private void getFilter(String strSearch){
		ArrayList<UserdetailBean> filterList = new ArrayList<>();

		for(int i=0;i<staffList.size();i++) {
			if (staffList.get(i).getFull_name().toLowerCase().contains(strSearch.toLowerCase())) {
				filterList.add(staffList.get(i));
			}
		}
		// The filtered list gets a fresh adapter, and staffList is not changed.
		adapter=new StaffAdapter(activity, filterList);
		rvStaff.setAdapter(adapter);
	}

	private void initVariables() {
		detector = new ConnectionDetector(activity);
		loginPreference=new LoginPreference(activity);
		user_id=loginPreference.getId();
		staffList=new ArrayList<>();
	}

	private void initComponents() {
		initToolbar();
		etSearch=(EditText) findViewById(R.id.etSearch);
		lnrLocation=(LinearLayout)findViewById(R.id.lnrLocation);
		ivClear=(ImageView)findViewById(R.id.ivClear);
		tvSearch=(TextView)findViewById(R.id.tvSearch);
		progress=(ProgressBar)findViewById(R.id.progress);
		tvNodata=(TextView)findViewById(R.id.tvNodata);

		rvStaff=(RecyclerView)findViewById(R.id.rvStaff);
		// A span count of 1 makes the grid behave as a single-column list.
		mLayoutManager = new GridLayoutManager(activity, 1);
		rvStaff.setLayoutManager(mLayoutManager);
		rvStaff.setItemAnimator(new DefaultItemAnimator());
		adapter=new StaffAdapter(activity, staffList);
		rvStaff.setAdapter(adapter);

	}

	private void initToolbar() {
		tvToolbarTitle=(TextView)findViewById(R.id.tvTitle);
		ivBack=(ImageView)findViewById(R.id.ivBack);

		tvToolbarTitle.setText("Staff Details");
	}

	/**
	 * Takes the window token from the given view, so the view must be attached to a window for the
	 * keyboard to close.
	 */
	public static void hideKeyboardFrom(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void setListeners() {
		lrOpen=(LinearLayout)findViewById(R.id.lrOpen);
		iviBack=(ImageView)findViewById(R.id.iviBack);
		ivSearch=(ImageView)findViewById(R.id.ivSearch);
		lnrtool=(LinearLayout)findViewById(R.id.lnrtool);
		iviBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lrOpen.setVisibility(View.GONE);
				// Clearing the text fires the watcher below, so the adapter filter is reset and
				// the full list shows again.
				etSearch.setText("");
				lnrtool.setVisibility(View.VISIBLE);
				hideKeyboardFrom(activity, v);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboardFrom(activity, v);
				onBackPressed();
			}
		});

		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lrOpen.setVisibility(View.VISIBLE);
				lnrtool.setVisibility(View.GONE);
				// Focus is requested before showSoftInput, since the keyboard is shown for the
				// focused field.
				etSearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit goes to whichever adapter is current; updateData replaces the adapter,
				// so the filter applies to the latest data.
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onBackPressed() {
		// While the search bar is open, Back closes it and clears the query instead of leaving the
		// screen.
		if(lrOpen.getVisibility()==View.VISIBLE){
			lrOpen.setVisibility(View.GONE);
			etSearch.setText("");
			lnrtool.setVisibility(View.VISIBLE);
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Rebuilds the adapter over the full staffList, dropping any active filter view, then swaps
	 * the list for the empty-state text. For example, zero entries hides rvStaff and shows
	 * tvNodata.
	 */
	private void updateData(){
		adapter=new StaffAdapter(activity, staffList);
		rvStaff.setAdapter(adapter);
		if(staffList.size()>0){
			rvStaff.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
		}else{
			rvStaff.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a geo URI from lat and lan. For example, lat 12.5, lan 77.25 and name "ASHA LOCATION"
	 * give "geo:12.5,77.25?q=12.5,77.25(ASHA LOCATION)". If no app handles it, startActivity
	 * throws and a toast is shown instead.
	 */
	public void locationDetails(String name) {
		try {
			startActivity(new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("geo:" + lat + "," + lan + "?q=" + lat + "," + lan + "(" + name + ")")));
		} catch (Exception e) {
			Toast.makeText(activity, "Not Google Map", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Fetches departments, then chains into displayStaff once the service reports success.
	 */
	private class loadDepartments extends AsyncTask<String, Void,String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... strings) {
			SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.ALL_DEPARTMENTS);

			PropertyInfo tokenPI = new PropertyInfo();
			tokenPI.setName("token");
			tokenPI.setValue(Webservice.Token);
			tokenPI.setType(String.class);
			request.addProperty(tokenPI);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// I/O and XML parse errors are only printed, so execution continues and the response
			// read below yields nothing.
			HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
			try {
				aht.call(Webservice.NAMESPACE+Webservice.ALL_DEPARTMENTS, envelope);
				aht.getServiceConnection().setRequestProperty("Connection", "close");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			SoapPrimitive returnMap = null;
			String result=null;
			try {
				// If the call failed or the response is not a primitive, the cast or read throws,
				// the exception is caught, and returnMap stays null.
				returnMap = (SoapPrimitive)envelope.getResponse();
			} catch (SoapFault e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(returnMap!=null) {
				result = returnMap.toString();
			}
			// Reset and disconnect run whether or not the call succeeded, releasing the transport
			// before returning.
			aht.reset();
			try {
				aht.getServiceConnection().disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.setVisibility(View.INVISIBLE);
			if(result!=null){

				try {
					Log.e(TAG,result);
					JSONObject jsonObject=new JSONObject(result);
					// Success is accepted when the flag's text ends in "1".
					if(jsonObject.getString("Success").endsWith("1")){
						ArrayList<DepartmentBean> lstDepartments=new ArrayList<>();
						JSONArray jsonArray=jsonObject.getJSONArray("result");
						Gson gson=new Gson();
						// The placeholder entry with id "0" always occupies the first position,
						// ahead of the server entries.
						DepartmentBean bean=new DepartmentBean();
						bean.setDep_id("0");
						bean.setDep_name("--Select Your Department--");
						lstDepartments.add(bean);
						for(int i=0;jsonArray.length()>i;i++) {
							bean = gson.fromJson(jsonArray.get(i).toString(), DepartmentBean.class);
							lstDepartments.add(bean);
						}
						new displayStaff().execute();
					}
				}catch (Exception e){
					Log.e(TAG,e.getMessage());
				}
			}
		}
	}

	private class displayStaff extends AsyncTask<String, Void,String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner appears only on the first load; later refreshes keep existing rows
			// visible without it.
			if(staffList.size()<=0) {
				progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... strings) {
			SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.DISPLAY_STAFF);

			PropertyInfo tokenPI = new PropertyInfo();
			tokenPI.setName("token");
			tokenPI.setValue(Webservice.Token);
			tokenPI.setType(String.class);
			request.addProperty(tokenPI);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
			try {
				aht.call(Webservice.NAMESPACE+Webservice.DISPLAY_STAFF, envelope);
				aht.getServiceConnection().setRequestProperty("Connection", "close");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			String result=null;
			SoapPrimitive returnMap = null;
			try {
				returnMap = (SoapPrimitive)envelope.getResponse();
			} catch (SoapFault e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(returnMap!=null) {
				result = returnMap.toString();
			}
			aht.reset();
			try {
				aht.getServiceConnection().disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.setVisibility(View.GONE);
			// A null result, meaning a network or SOAP failure, leaves the current list and views
			// untouched.
			if(result!=null) {
				try {
					Log.e(TAG,result);
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.getString("Success").endsWith("1")){
						JSONArray jsonArray=jsonObject.getJSONArray("result");
						Gson gson=new Gson();
						// The old entries are cleared only after the JSON parses and reports
						// success, so a malformed response keeps the previous list.
						if(staffList.size()>0){
							staffList.clear();
						}
						UserdetailBean bean=new UserdetailBean();
						for(int i=0;jsonArray.length()>i;i++) {
							bean = gson.fromJson(jsonArray.get(i).toString(), UserdetailBean.class);
							staffList.add(bean);
						}
						updateData();
					}else{
						// A response that reports failure empties the list, so the no-data text
						// appears.
						staffList.clear();
						updateData();
					}
				} catch (Exception e) {
					Log.e(TAG,e.getMessage());
				}
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		// Uses the shared fields, so before any lookup the marker sits at 0.0, 0.0; the camera
		// then zooms to level 15.
		LatLng india = new LatLng(lat, lan);
		mMap.addMarker(new MarkerOptions().position(india).title(address));
		mMap.moveCamera(CameraUpdateFactory.newLatLng(india));
		mMap.animateCamera( CameraUpdateFactory.zoomTo( 15.0f ) );
	}

	/**
	 * Looks up coordinates for one user id and opens them in a maps app under the given name.
	 */
	private class getLocationDetails extends AsyncTask<String, String,String> {
		String name="";
		getLocationDetails(String name){
			this.name=name;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... strings) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			SoapObject request = new SoapObject(Webservice.NAMESPACE, Webservice.SELECT_LAT_LAN);

			PropertyInfo tokenPI = new PropertyInfo();
			tokenPI.setName("token");
			tokenPI.setValue(Webservice.Token);
			tokenPI.setType(String.class);
			request.addProperty(tokenPI);

			PropertyInfo messageInfo = new PropertyInfo();
			messageInfo.setName("user_id");
			// The user id from the DISPLAY_MAP broadcast; execute must be given at least one
			// argument.
			messageInfo.setValue(strings[0]);
			messageInfo.setType(String.class);
			request.addProperty(messageInfo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE aht = new HttpTransportSE(Webservice.URL);
			try {
				aht.call(Webservice.NAMESPACE+Webservice.SELECT_LAT_LAN, envelope);
				aht.getServiceConnection().setRequestProperty("Connection", "close");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			String result=null;
			SoapPrimitive returnMap = null;
			try {
				returnMap = (SoapPrimitive)envelope.getResponse();
			} catch (SoapFault e) {
				e.printStackTrace();
			}catch (Exception e) {
			}
			if(returnMap != null)
				result = returnMap.toString();
			aht.reset();
			try {
				aht.getServiceConnection().disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.setVisibility(View.INVISIBLE);
			// An empty JSON array string is treated like a missing response, and nothing is shown.
			if(result!=null&&!result.equals("[]")) {
				try {
					Log.e(TAG,"--"+result);
					JSONObject jsonObject = new JSONObject(result);
					// Here the flag must equal "1" exactly, unlike the endsWith check used by the
					// other two tasks.
					if(jsonObject.getString("Success").equals("1")) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Each entry with a non-empty lat_lan overwrites lat, lan and address and
						// launches the viewer, so the last entry's values remain in the fields.
						for(int i=0;jsonArray.length()>i;i++) {
							JSONObject jsobj = jsonArray.getJSONObject(i);
							// Expects "lat_lan" as "latitude,longitude"; a value without a comma
							// throws ArrayIndexOutOfBoundsException and a non-numeric part throws
							// NumberFormatException, both of which are caught alongside
							// JSONException below.
							if(jsobj.getString("lat_lan")!=null&&jsobj.getString("lat_lan").length()>0) {
								String[] sls = jsobj.getString("lat_lan").split(",");
								lat = Double.parseDouble(sls[0]);
								lan = Double.parseDouble(sls[1]);
								Location loc = new Location("provider");
								loc.setLatitude(lat);
								loc.setLongitude(lan);
								// The address is resolved before the viewer opens, so onMapReady
								// can title its marker with it.
								address = GPSAlert.GetAddressFromGeoPoints(activity, loc);
								locationDetails(name.toUpperCase()+" LOCATION");
							}else{
								Toast.makeText(activity,"No data available",Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(activity,"No data available",Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The base call runs after parsing finishes, including when the result was null or
			// empty.
			super.onPostExecute(result);
		}
	}

}
