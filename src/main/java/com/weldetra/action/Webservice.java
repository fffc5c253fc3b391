/*
 * Shared app-wide settings and helpers: endpoint addresses and SOAP method names for call,
 * broadcast action strings with senders that pack extras into Intents, date-text reformatters, and
 * a folder creator for media and reports. call builds a ksoap2 request in NAMESPACE. It adds the
 * Token property first, then the caller's name/value pairs, posts the request to the chosen
 * endpoint, and returns the primitive answer as text or null. Each broadcast helper creates an
 * Intent whose action is its tag argument, so a receiver must register for the same string. Every
 * field is public static and mutable, and call reads NAMESPACE and Token at the moment it runs.
 */
package com.weldetra.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.weldetra.bean.TaskDetailBean;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Holds only static members, so callers use it without an instance.
 */
public class Webservice {

	/**
	 * Endpoints passed as the url argument of call. AGENCY_URL holds the same address as URL, so
	 * agency methods reach the same service unless one of the two is reassigned.
	 */
	public static String URL = "https://app.example/webservice.asmx";
	public static String CHAT_URL = "https://app.example/webservice_chat.asmx";
	public static String AGENCY_URL = "https://app.example/webservice.asmx";
	public static String URL_SAMELAN = "https://app.example/webservice_Samelan.asmx";
	/**
	 * call uses this as the request namespace and, with the method name appended, as the
	 * SOAPAction. For LOGIN_USER the action is NAMESPACE followed by login, so both must match
	 * what the service declares.
	 */
	public static String NAMESPACE = "http://tempuri.org/";
	/**
	 * SMS settings; nothing in this class reads them.
	 */
	public static String SMS_URL = "https://www.bulksmsgateway.in/sendmessage.php";
	public static String FILE_URL = "https://files.tasks.example/file/";
	public static String SMS_USERNAME = "sms_user";
	public static String SMS_PASSWORD = "YOUR_SMS_PASSWORD";
	public static String SMS_SENDERID = "INVITE";
	public static String SMS_TYPE = "3";
	/**
	 * Sent as the token property of every request that call builds.
	 */
	public static String Token = "YOUR_API_TOKEN";
	public static String wifi_name = "office_wifi";
	public static String wifi_ip = "192.168.0.1";
	/**
	 * Shared coordinates that start at 0.0. They are boxed Doubles, so if code assigns null to
	 * them, later unboxing to double throws NullPointerException.
	 */
	public static Double lat = 0.0;
	public static Double lan = 0.0;
	
	/**
	 * Returns the folder for one kind of file and creates it when missing. Option i, d, c, v or r
	 * selects images, documents, contacts, audio or reports. Any other letter leaves the bare
	 * VirtualOffice/ folder, and a null option throws at option.equals.
	 */
	public static File createFolders(Context mContext, String option) {
		File mediaFolder = null;
		String path = "VirtualOffice/";
		if (option.equals("i")) {
			path = path + "Media/Images";
		} else if (option.equals("d")) {
			path = path + "Media/Documents";
		} else if (option.equals("c")) {
			path = path + "Media/Contacts";
		} else if (option.equals("v")) {
			path = path + "Media/Audio";
		} else if (option.equals("r")) {
			path = path + "Reports";
		}
		// The root is chosen by the storage state at the moment of the call: the external storage
		// root when it is mounted, otherwise the app's private files directory. The same option
		// can therefore return different locations over time.
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);

		if (isSDPresent) {
			// Example: option i with storage mounted gives the external root followed by
			// /VirtualOffice/Media/Images.
			String MyPath = "/" + path;
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard.toString() + MyPath);
			if (!dir.exists()) {
				// mkdirs also creates missing parents, and its boolean result is not checked. The
				// File is returned either way, so callers that need the folder must check
				// exists().
				dir.mkdirs();
			}
			mediaFolder = dir;
		} else {
			mediaFolder = new File(mContext.getFilesDir(), path);
			if (!mediaFolder.exists()) // Creating folder
				mediaFolder.mkdirs();
		}
		return mediaFolder;
	}

	/**
	 * Method names passed as the method argument of call. Each is also appended to NAMESPACE to
	 * form the SOAPAction, so its spelling must match the service exactly.
	 */
	public static String LOGIN_USER = "login";
	public static String CHANGE_PASSWORD = "change_password";
	public static String FORGOT_PASSWORD = "forgot_password";
	public static String UPDATE_USER_PROFILE = "update_user_profile";
	public static String UPDATE_PROFILE_PICTURE = "change_profile_pic";

	public static String REGISTER_USER = "user_registration";
	public static String DELETE_USER = "delete_user";
	public static String UPDATE_USER = "update_user";
	public static String DISPLAY_USER = "select_user";
	public static String DISPLAY_STAFF = "display_all_user ";
	public static String APPROVE_DISAPPROVE = "approve_or_unapprove_user";
	public static String LEAVE_UNLEAVE = "leave_unleave";
	public static String UPDATE_ATTENDANCE = "insert_attandance";
	public static String UPDATE_OUT_ATTENDANCE = "insert_out_attandance";
	public static String DISPLAY_ATTENDANCE = "user_attadance_report_between_two_date";
	public static String DONWLOAD_ATTENDANCE = "pdf_for_user_attadance_report_between_two_date";
	public static String USER_BY_DEPT = "select_user_by_deartment";
	public static String DEPT_WISE_USER = "select_all_user_with_department";
	public static String ALL_DEPARTMENTS = "display_all_department";

	public static String INSERT_DEPARTMENT = "insert_department";
	public static String DELETE_DEPARTMENT = "delete_department";
	public static String UPDATE_DEPARTMENT = "update_department";

	public static String NOTICE_ADD = "insert_notice";
	public static String NOTICE_DISPLAY = "display_department_wise_notice";
	public static String NOTICE_REMOVE = "delete_notice";
	public static String NOTICE_UPDATE = "update_notice";

	public static String ALL_DEPT_REPORT = "all_department_report";
	public static String DEPT_REPORT = "department_wise_report";
	public static String TASK_REPORT = "user_wise_task_report";
	public static String DOWNLOAD_STAFF_TASK_REPORT = "staff_task_report";

	public static String SELECT_LAT_LAN = "select_lat_lan";
	public static String UPDATE_LAT_LAN = "update_lat_lan";

	public static String INSERT_SAMELAN = "insert_samelan";
	public static String DISPLAY_SUGGESTIONS = "display_samelan_all_party";
	public static String UPDATE_SAMELAN = "update_samelan";
	public static String DELETE_FUNCTION = "delete_samelan";
	public static String DISPLAY_ALL_SMAELAN = "display_all_samelan";
	public static String CREATE_POKE = "create_pock";
	
	
	// Agency 
	public static String displayBirtday = "display_birtday";
	
	public static String displayOwnAgency = "display_own_agency";
	public static String displayAllAgency = "display_all_agency";
	public static String insertAgency = "insert_agency";
	public static String updateAgency = "update_agency";
	public static String deleteAgency = "delete_agency";
	
	public static String displayOwnAgencyContact = "display_own_agency_contact";
	public static String displayAllAgencyContact = "display_all_agency_contact";
	public static String insertAgencyContact = "insert_agency_contact";
	public static String updateAgencyContact = "update_agency_contact";
	public static String deleteAgencyContact = "delete_agency_contact";

	// Tasks
	public static String INSERT_MEETING = "insert_meeting", DISPLAY_MY_MEETING = "display_my_meeting",
			DISPLAY_ALL_MEETING = "display_all_meeting";
	public static String UPDATE_MEETING = "update_meeting";
	public static String UPDATE_MEETING_STATUS = "change_meeting_status";
	public static String DISPAY_MEETING_SUGGESTIONS = "display_meeting_all_party";

	public static String INSERT_DAIRY_TASK = "insert_dairy_task";
	public static String UPDATE_DAIRY_TASK = "update_dairy_task";
	public static String SELECT_DAIRY_TASK = "select_dairy_task";
	public static String DELETE_DAIRY_TASK = "delete_dairy_multipal_task";

	public static String INSERT_DAIRY_FOLDER = "insert_dairy_folder";
	public static String UPDATE_DAIRY_FOLDER = "update_dairy_folder";
	public static String DISPLAY_DAIRY_FOLDER = "display_dairy_folder_by_user";
	public static String DELETE_DAIRY_FOLDER = "delete_dairy_folder";

	public static String INSERT_DAIRY_SUB_FOLDER = "insert_dairy_sub_folder";
	public static String UPDATE_DAIRY_SUB_FOLDER = "update_dairy_sub_folder";
	public static String DISPLAY_DAIRY_TASK_BY_SUB_FOLDER = "display_dairy_task_by_sub_folder";
	public static String DELETE_DAIRY_SUB_FOLDER = "delete_dairy_sub_folder";

	public static String DISPLAY_SUB_DAIRY_FOLDER = "display_dairy_sub_folder_by_folder";
	public static String INSERT_PHONEBOOK_FOLDER = "insert_ph_folder";
	public static String DISPLAY_PHONEBOOK_FOLDER = "display_ph_folder_by_user";
	public static String DELETE_PHONEBOOK_FOLDER = "delete_ph_folder";
	public static String UPDATE_PHONEBOOK_FOLDER = "update_ph_folder";

	public static String DISPLAY_SUB_PHONEBOOK_FOLDER = "display_ph_sub_folder_by_folder";
	public static String DELETE_PHONEBOOK_SUB_FOLDER = "delete_ph_sub_folder";
	public static String INSERT_PHONEBOOK_SUB_FOLDER = "insert_ph_sub_folder";
	public static String UPDATE_PHONEBOOK_SUB_FOLDER = "update_ph_sub_folder";

	public static String UPDATE_PHONEBOOK_TASK = "update_ph_task";
	public static String INSERT_PHONEBOOK_TASK = "insert_ph_task";
	public static String DELETE_PHONEBOOK_TASK = "delete_ph_multipal_task";
	public static String DELETE_PH_TASK_BY_SF_AND_NAME = "delete_ph_task_by_sf_and_name";
	public static String DISPLAY_PHONEBOOK_TASK_BY_SUB_FOLDER = "display_ph_task_by_sub_folder";
	public static String SELECT_PHONEBOOK_TASK = "get_ph_task_by_sf_and_name_and_mobile";

	public static String SELECT_USER_BY_LEVEL = "select_user_by_level";
	public static String ASSIGN_TASK = "assign_task";
	public static String ASSIGN_OUTSIDE_TASK = "add_outside_task";
	public static String ADD_THIRD_PARTY = "add_third_party";
	public static String DISPLAY_ALL_USER_TASK = "display_all_task_user";
	public static String DISPLAY_ALL_PENDING_TASK_USER = "display_all_panding_task_user";
	public static String DISPLAY_ALL_PENDING_OUTSIDE_TASK_USER = "display_all_outside_panding_task_user";
	public static String DISPLAY_ALL_COMPELETE_TASK_USER = "display_all_complete_task_user";
	public static String DISPLAY_ALL_COMPELETE_OUTSIDE_TASK_USER = "display_all_outside_complete_task_user";

	public static String MY_TASK = "display_my_task";
	public static String SELECT_TASK = "select_task";
	public static String SELECT_OUTSIDE_TASK = "select_outside_task";
	public static String UPDATE_TASK = "update_task";
	public static String UPDATE_OUTSIDE_TASK = "update_outside_task";
	public static String DISPLAY_PENDING_TASK = "display_panding_task";
	public static String DISPLAY_PENDING_OUTSIDE_TASK = "display_all_outside_panding_task";
	public static String DISPLAY_COMPLETE_TASK = "display_complete_task";
	public static String DISPLAY_COMPLETE_OUTSIDE_TASK = "display_all_outside_complete_task";
	public static String DISPLAY_MY_TASK_HISTORY = "display_complete_my_task";

	public static String COMPLETE_TASK = "complete_task";
	public static String COMPLETE_OUTSIDE_TASK = "complete_outside_task";
	public static String WORK_UNDONE = "rework";

	public static String DELETE_TASK = "delete_task";
	public static String DELETE_OUTSIDE_TASK = "delete_outside_task";
	public static String DELETE_FILE = "delete_file";
	public static String ADD_REMARKS = "add_remark";
	public static String TRANSFER_TASK = "transfer_task";
	// Chat
	public static String STREAM_BY_DEPARTMENTS = "display_all_streem_by_department";
	public static String STREAM_STAFF_LIST = "select_user_by_tech_and_streem";

	public static String CHAT_SEND = "insert_message";
	public static String CHAT_SEND_GROUP = "insert_group_message";
	public static String CHAT_DISPLAY = "display_chat";
	public static String CHAT_DISPLAY_GROUP = "display_group_chat";
	public static String CHAT_RECENT = "display_recent_chat_list";
	public static String CHAT_RECENT_GROUP = "display_recent_group_chat_list";
	
	public static String CHAT_REGISTER = "display_all_register_user";
	public static String CHAT_CREATE_GROUP = "create_chat_group";
	
	public static String SYNC_CHAT = "sys_chat_table";
	public static String SYNC_TASK = "sys_task_table";
	public static String SYNC_PHONEBOOK_TASK = "sys_phonebook_task";
	public static String SYNC_NOTICE = "sys_notice_table";
	
	
	public static String delete_message = "delete_message";

	// Version
	public static String SELECT_VERSION = "select_verson";

	public static String UPDATE_RIGHTS = "add_user_rights";

	public static String SEARCH_TASK = "search_task";

	/**
	 * Shared state that other screens read and write. overlayList starts null, so readers must
	 * handle null until something assigns it.
	 */
	public static boolean isCancelled = false;
	public static String overlayTitle = "";
	public static ArrayList<TaskDetailBean> overlayList;

	/**
	 * Broadcast actions used as the tag argument of the helpers below. DISPLAY_MAP is used
	 * directly by updateMap. A receiver only gets intents whose action equals the string it
	 * registered.
	 */
	public final static String DISPLAY_DATA1 = "com.weldetra.planboard.UPDATE_DATA1";
	public final static String DISPLAY_DATA2 = "com.weldetra.planboard.UPDATE_DATA2";
	public final static String DISPLAY_MESSAGE = "com.weldetra.planboard.DISPLAY_MESSAGE";

	public final static String DISPLAY_MESSAGE1 = "com.weldetra.planboard.DISPLAY_MESSAGE1";
	public final static String DISPLAY_GROUP_MESSAGE = "com.weldetra.planboard.DISPLAY_GROUP_MESSAGE";
	public final static String SHARE_DATA = "com.weldetra.planboard.SHARE_DATA";
	public final static String SHARE_DATA1 = "com.weldetra.planboard.SHARE_DATA1";
	public final static String EDIT_TASK = "com.weldetra.planboard.EDIT_TASK";

	public final static String DISPLAY_MAP = "com.weldetra.planboard.DISPLAY_MAP";

	public final static String DOWNLOAD_TASK_ATTACHMENT = "com.weldetra.planboard.DOWNLOAD_TASK_ATTACHMENT";

	public final static String REFRESH_SELECT = "com.weldetra.planboard.REFRESH_SELECT";
	public final static String REFRESH_LOADER = "com.weldetra.planboard.REFRESH_LOADER";
	public final static String REFRESH_PAGE = "com.weldetra.planboard.REFRESH_PAGE";

	/**
	 * Builds form-encoded text: each key and value is URL-encoded as UTF-8 and the pairs are
	 * joined with &. Example: name=A B and id=7 give name=A+B&id=7, in valueSet iteration order.
	 * An empty set gives an empty string, and a null value throws at toString().
	 */
	public static String printContentValues(ContentValues values)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// first suppresses the separator before the first pair, so the result never begins with &.
		boolean first = true;
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			if (first)
				first = false;
			else
				sb.append("&");
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
		}
		// The full encoded text goes to the log at error level before it is returned.
		Log.e("Encoded string", "-->" + sb.toString());
		return sb.toString();
	}

	/**
	 * Carries path under the extra key path; a receiver reads it back with getStringExtra("path").
	 */
	public static void updateData(Context context, String tag, String path) {
		Intent intent = new Intent(tag);
		intent.putExtra("path", path);
		context.sendBroadcast(intent);
	}

	/**
	 * Like updateData, but also adds title, ins, name and mobile under keys of the same names. A
	 * null argument becomes a null extra.
	 */
	public static void updateData1(Context context, String tag, String path, String title, String ins, String name,
			String mobile) {
		Intent intent = new Intent(tag);
		intent.putExtra("path", path);
		intent.putExtra("title", title);
		intent.putExtra("ins", ins);
		intent.putExtra("name", name);
		intent.putExtra("mobile", mobile);
		context.sendBroadcast(intent);
	}

	/**
	 * The action is fixed to DISPLAY_MAP whatever the caller wants, so only receivers for that
	 * string see the id and name.
	 */
	public static void updateMap(Context context, String name, String id) {
		Intent intent = new Intent(DISPLAY_MAP);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		context.sendBroadcast(intent);
	}

	/**
	 * The value is stored under msg rather than path, so receivers of this broadcast must read
	 * msg.
	 */
	public static void shareData(Context context, String tag, String path) {
		Intent intent = new Intent(tag);
		intent.putExtra("msg", path);
		context.sendBroadcast(intent);
	}

	/**
	 * Sends the boolean under flag; receivers read it with getBooleanExtra and must supply their
	 * own default.
	 */
	public static void updateLoader(Context context, String tag, boolean fla) {
		Intent intent = new Intent(tag);
		intent.putExtra("flag", fla);
		context.sendBroadcast(intent);
	}

	// Date Format
	public static String formattedDate(String date) {
		// d starts as the current time. Unparseable text therefore formats now instead of failing,
		// and the ParseException is only printed. A null date throws NullPointerException from
		// parse, which the catch does not cover.
		Date d = new Date();
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			d = inputFormat.parse(date);
			System.out.println(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, dd MMM yyyy, hh:mm a");
		return outputFormat.format(d);
	}

	/**
	 * Keeps only the date part as MM-dd-yyyy, with the same fallback to the current time when
	 * parsing fails.
	 */
	public static String formattedOnlyDate(String date) {
		Date d = new Date();
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			d = inputFormat.parse(date);
			System.out.println(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy");
		return outputFormat.format(d);
	}

	/**
	 * Keeps only the time in 12-hour form with its AM/PM marker. Example: hour 14, minute 07 gives
	 * 02:07 PM. Unparseable input gives the current time.
	 */
	public static String formattedOnlyTime(String date) {
		Date d = new Date();
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			d = inputFormat.parse(date);
			System.out.println(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
		return outputFormat.format(d);
	}

	/**
	 * Reverses the order produced by formattedOnlyDate, turning MM-dd-yyyy text back into
	 * yyyy-MM-dd. Example: 03-05 with a year becomes year-03-05.
	 */
	public static String formattedForDiary(String date) {
		Date d = new Date();
		SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy");
		try {
			d = inputFormat.parse(date);
			System.out.println(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
		return outputFormat.format(d);
	}

	/**
	 * Turns 12-hour text such as 02:07 PM into 14:07:00. The AM/PM marker is parsed with the
	 * default locale's strings, so text in another locale's form fails and the current time is
	 * printed instead. The date part the parser fills in is never printed.
	 */
	public static String formattedTimeForUpdateDiary(String date) {
		Date d = new Date();
		SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm a");
		try {
			d = inputFormat.parse(date);
			System.out.println(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");
		return outputFormat.format(d);
	}

	/**
	 * For the same input this gives exactly the same output as formattedOnlyDate.
	 */
	public static String formattedOnlyDateForUpdate(String date) {
		Date d = new Date();
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			d = inputFormat.parse(date);
			System.out.println(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy");
		return outputFormat.format(d);
	}

	/**
	 * Accepts a plain yyyy-MM-dd date, whereas formattedOnlyDateForUpdate needs the full timestamp
	 * with the T separator. Both print MM-dd-yyyy.
	 */
	public static String formattedOnlyDateForUpdateShow(String date) {
		Date d = new Date();
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			d = inputFormat.parse(date);
			System.out.println(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy");
		return outputFormat.format(d);
	}

	/**
	 * Reads hh:mm:ss text, which has no AM/PM marker, and prints it as hh:mm a. Example: 09:30:00
	 * gives 09:30 AM, because the parsed time defaults to AM.
	 */
	public static String formattedTimeForDiary(String date) {
		Date d = new Date();
		SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm:ss");
		try {
			d = inputFormat.parse(date);
			System.out.println(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
		return outputFormat.format(d);
	}

	/**
	 * Sends the count under number; receivers read it with getIntExtra.
	 */
	public static void displayData(Context context, String tag, int count) {
		Intent intent = new Intent(tag);
		intent.putExtra("number", count);
		context.sendBroadcast(intent);
	}

	/**
	 * Forwards one chat message as string extras whose keys equal the parameter names. A receiver
	 * registered for tag can rebuild the message from exactly these eight keys.
	 */
	public static void updateMessage(Context context, String tag, String chat_id, String room_id, String from_id,
			String to_id, String date, String time, String msg, String msg_type) {
		Intent intent = new Intent(tag);
		intent.putExtra("chat_id", chat_id);
		intent.putExtra("room_id", room_id);
		intent.putExtra("from_id", from_id);
		intent.putExtra("to_id", to_id);
		intent.putExtra("date", date);
		intent.putExtra("time", time);
		intent.putExtra("msg", msg);
		intent.putExtra("msg_type", msg_type);
		context.sendBroadcast(intent);
	}

	/**
	 * One SOAP call to url: the method with the token and then the given name/value pairs.
	 * Answers the response text, or null when the call or its answer fails.
	 */
	public static String call(String url, String method, String... nameValues) {
		SoapObject request = new SoapObject(NAMESPACE, method);
		// The token is added before the caller's pairs. A caller that passes its own token pair
		// adds a second property instead of replacing this one.
		request.addProperty("token", Token);
		// Arguments are read as name, value, name, value. The i + 1 bound drops a trailing
		// unpaired name, so three arguments add only the first pair, and no arguments send only
		// the token.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			request.addProperty(nameValues[i], nameValues[i + 1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Selects ksoap2's .NET-compatible encoding to match the .asmx endpoints above.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(url);
		String result = null;
		try {
			// The SOAPAction header is NAMESPACE followed by the method name, so a method constant
			// that is misspelled or changed on one side fails here.
			transport.call(NAMESPACE + method, envelope);
			// The cast expects a single primitive result. A complex response throws
			// ClassCastException, which the catch turns into a null result like any network or
			// SOAP fault.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			if (response != null) {
				result = response.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both reset and disconnect run after success and after failure, so the connection is
		// released before returning. An IOException from disconnect is only printed, and the
		// result already obtained is still returned.
		transport.reset();
		try {
			transport.getServiceConnection().disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Public mutable value that starts at 1; nothing in this class reads it.
	 */
	public static int maxFiles = 1;
}
