/*
 * Runs the setup login screen. It checks the typed client id, user name and password, then either
 * opens navigation at once when a finished download is recorded in preferences, or starts
 * LoginTask in the background. LoginTask posts the credentials for a token, fetches the user's
 * data with it and stores both in preferences. It also sets the error flags and fields that
 * onPostExecute then reads on the main thread to pick a toast or the next screen. A static
 * networkAvailable flag is shared by the fragment, the task and the ConnectionChange receiver,
 * which is registered only while the fragment is resumed.
 */
package com.alnodor.v4.Setup.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Activities.ForgotPassword;
import com.alnodor.v4.Setup.Activities.InitialDownloadActivity;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.retrofit.OkHttpClientCertificate;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.util.Log;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.UnresolvedAddressException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import uk.me.lewisdeane.ldialogs.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import com.bugsnag.android.Bugsnag;


public class LoginFragment extends Fragment {
	
	// local state variables
    
    String token;
    /**
     * token above and userData are filled only by LoginTask.doInBackground; onPostExecute treats a
     * null token as a failed token request and a null userData as a failed user-data request.
     */
    JSONObject userData;
    private FragmentActivity activity;
	
	// fragment state
	
    public boolean validCredentials = false;
	/**
	 * serverError, generalError and timedOut are written by LoginTask in the background and read
	 * in onPostExecute; serverError is cleared at the start of each run and timedOut once its
	 * toast has been handled.
	 */
	public boolean serverError = false;
	public boolean generalError = false;
	boolean timedOut = false;
	
	// network availability 
	
	private static boolean networkAvailable = true;
	
	// error
	int errorId = 0;
	/**
	 * errorId above holds the server's error number from the token response and is reset to 0
	 * before each run; errorMessage is the text onPostExecute picks for it.
	 */
	String errorMessage = "";
	
	// listeners
	
	protected final IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    /**
     * Registered with the filter above in onResume and unregistered in onPause, so connectivity
     * changes update networkAvailable only while the fragment is resumed.
     */
    protected final ConnectionChange connectionReceiver = new ConnectionChange();
	
	// views

	private TextView titleView;
	private EditText idInput;
	private EditText userNameInput;
	private TextView errorCloseView;
	private RelativeLayout errorLayout;
	private EditText passwordInput;
	private Button loginButton;
	private TextView forgotPasswordView;

	// login data
	
	private String clientIdValue;
	private String userNameValue;
	private String passwordValue;	

	// tasks
	LoginFragment.LoginTask loginTask;
	/**
	 * Set once the user confirms the multiple-users dialog, so the repeated LoginTask run skips
	 * the dialog and goes straight to the download screen.
	 */
	boolean multipleUsersAccepted = false;

	// analytics
	FirebaseAnalytics analytics;
	
	// attach to activity
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept as a FragmentActivity so later code can reach its fragment manager and transitions;
		// onCreate reads it, so it must be set here first.
		activity = (FragmentActivity) context;	
	}	
	
	// listeners
	
	View.OnClickListener forgotPasswordListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	Intent it = new Intent(activity, ForgotPassword.class );
        	startActivity(it);
        	// Opens the password reset screen, then calls releaseResources, which passes the
        	// activity to ResourceHelper.transitionSlideRight.
        	releaseResources();

        }
    };
	
	// login methods
    
	private void attemptLogin() {
		// Disabled before anything else so repeated taps do not start a second attempt; each
		// failure path below and in onPostExecute enables it again.
		loginButton.setEnabled(false);
		
		
        clientIdValue = idInput.getText().toString();
        userNameValue = userNameInput.getText().toString();
        passwordValue = passwordInput.getText().toString();
        
        // Any empty field stops here with a toast; the inputs are not trimmed, so a field holding
        // only spaces passes this check.
        if (clientIdValue.equals("") || userNameValue.equals("") || passwordValue.equals("")) {

        	loginButton.setText(getString(R.string.login));
        	
			showToast(getString(R.string.error_all_fields_rquired));

        	loginButton.setEnabled(true);

        	return;
        }
        else {
    		
    		// The static flag comes from onCreateView and ConnectionChange; when it is false no
    		// request is made.
    		if (! networkAvailable) {
    			loginButton.setText(getString(R.string.login));
    			loginButton.setEnabled(true);
    			
            	showToast(getString( R.string.error_internet_connection));
            	return;
            }
    		loginButton.setText(getString(R.string.logging_in));
    		// When the preference downloadfinished holds exactly TRUE, the stored session is
    		// reused: navigation opens without contacting the server and the activity finishes.
    		String downloadfinished = GeneralMethods.getPreferenceString(activity,"downloadfinished");
    		if (downloadfinished != null && downloadfinished.equals("TRUE") ){
                Intent it = new Intent( activity, NavigationActivity.class);
                startActivity(it);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    			activity.finish();
    			activity.getSupportFragmentManager().beginTransaction().remove( activity.getSupportFragmentManager().findFragmentById( R.id.loginfragment));
    		} else {
            	// execute asynch task

				loginTask = new LoginTask(activity);
				// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of
				// queuing it behind them on the default serial executor.
				loginTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null );
    		}

			
        }
    }
	
	/**
	 * Performs the two-step login off the main thread: doInBackground only sets fields of the
	 * enclosing fragment, and onPostExecute reads them in a fixed order to decide the outcome.
	 */
	private class LoginTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Used for preferences, strings and the dialog; attemptLogin and the dialog's confirm
		 * handler both pass the fragment's activity here.
		 */
		private Context context;
			
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before each run so an error number from an earlier attempt cannot select the
			// message for this one.
			errorId = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {
			serverError = false;
			// The typed client id is passed to App.applyLocale before any request is made.
			App.applyLocale(getActivity(), idInput.getText().toString());
			String urlString = GeneralMethods.getServer()+"/webservice_dev.php/api/v1/getToken";
			String applicationId;
			// The same phone and multiple_mobile test picks loginType in saveLoginData: a phone
			// without the multiple_mobile preference sends the first application id and stores
			// loginType 8, while a tablet or a phone that accepted the multiple-users dialog sends
			// the second and stores 6.
			if (!GeneralMethods.isTablet(activity) && GeneralMethods.getPreferenceString(context,"multiple_mobile") == null)
				applicationId = "YOUR_APPLICATION_ID_1";
			else applicationId = "YOUR_APPLICATION_ID_2";

			FormBody formBody = new FormBody.Builder()
			        .add("clientId", clientIdValue)
			        .add("username", userNameValue)
			        .add("password", passwordValue)
					.add("applicationId", applicationId)
				    .build();

			Request request = new Request.Builder()
			        .url(urlString)
			        .post(formBody)
			        .build();
			Response response = null;
			try {
				response =  OkHttpClientCertificate.getInstance().getHttpClient().newCall(request).execute();

				// isSuccessful covers every 2xx code; a 2xx other than 200 clears
				// validCredentials, but the body is still parsed below.
				if (response.isSuccessful()) {
					if (response.code() != 200) {
						validCredentials = false;
						if (response.code() == 500)
							serverError = true;
						else
							validCredentials = false;
					}
					InputStream in;
					try {
						in = response.body().byteStream();
						BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));

						// Lines are joined with no separator, so a JSON body spread over several
						// lines still parses as one object.
						String responseStr = streamReader.readLine();
						String inputStr;
						while ((inputStr = streamReader.readLine()) != null) {
							responseStr = responseStr + inputStr;
						}
						JSONObject json = new JSONObject(responseStr);
						
						// A true error field means the server refused the login; errorId is kept
						// for onPostExecute, which maps the values 1 to 10 to messages.
						if (json.getBoolean("error") ){
							errorId = json.getInt("errorId");
							return null;
						}
							
						token = json.getString("token");

						// second http request

						urlString = GeneralMethods.getServer()+"/webservice_dev.php/api/v1/getCurrentUserData?token=" + token;

						// The user-data request is a GET that carries the new token as a query
						// parameter.
						request = new Request.Builder()
						        .url(urlString)
						        .build();

						Response userDataResponse = OkHttpClientCertificate.getInstance().getHttpClient().newCall(request).execute();

						try {
							in = userDataResponse.body().byteStream();
							BufferedReader userDataReader = new BufferedReader(new InputStreamReader(in));

							String userDataStr = userDataReader.readLine();
							String userDataLine;
							while ((userDataLine = userDataReader.readLine()) != null) {
								userDataStr = userDataStr + userDataLine;
							}
							
							userData = new JSONObject(userDataStr);
							
							// When saveLoginData fails on a missing key it has already set
							// serverError; userData is then nulled so onPostExecute takes its
							// user-data branch and shows the server error.
							if (userData != null && !saveLoginData(userData, token)) userData = null;
							return null;

						} catch (UnknownHostException e) {
							// Only a host lookup failure in this second request marks the network
							// as unavailable; the same exception from the token request is an
							// IOException and reaches the outer catch as a server error.
							networkAvailable = false;
							return null;
						} catch (IOException e) {
							e.printStackTrace();
							serverError = true;
							return null;
						} catch (JSONException e) {
							e.printStackTrace();
							serverError = true;
							return null;
						} finally {
							// Closes the user-data response on every exit from this block,
							// including the returns above.
							userDataResponse.close();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						
						// A body that is not valid JSON, or a token response without the error or
						// token key, ends here as a general error.
						generalError = true;
					}


				} else {
					// A 500 sets serverError; any other failing status leaves only
					// validCredentials false, which onPostExecute reports as invalid credentials
					// when no earlier check matches.
					if (response.code() != 200) {
						validCredentials = false;
						if (response.code() == 500)
							serverError = true;
						else
							validCredentials = false;
						return null;
					}
					generalError = true;
				}
			} catch (UnresolvedAddressException e) {
				// An unresolved address clears serverError, so onPostExecute moves on to its later
				// checks.
				serverError = false;
			} catch (IOException e1) {
				serverError = true;
			} catch (Exception e) {
				// Any other exception counts as a timeout when no response exists yet or its
				// network response was not successful.
				if (response == null || !response.networkResponse().isSuccessful())
					timedOut = true;
			} finally {
				// Closes the token response on every path, including the early returns inside the
				// try.
				if (response != null) response.close();
			}
			
			return null;
		}
		
		public LoginTask(Context context){
			this.context = context; 
		}

		/**
		 * Copies the user's ids and permissions into preferences; if an expected key is missing it
		 * sets serverError and returns false, keeping whatever was saved before that key.
		 */
		private boolean saveLoginData(JSONObject userData, String token) {
			
			String loginType = "8";
			
			try {			
				
				GeneralMethods.savePreferenceString(activity, "token", token);
				GeneralMethods.savePreferenceString(activity, "clientId", userData.getString("clientId") );
				
				GeneralMethods.savePreferenceString(activity, "roleId", userData.getString("roleId"));
				GeneralMethods.savePreferenceString(activity, "username", userData.getString("username"));
				GeneralMethods.savePreferenceString(activity, "userId", userData.getString("userId") );
				
				// diaryPermission comes from two flags: viewDiary 0 with viewAllDiary 0 stores 0,
				// 1 with 0 stores 1, and 1 with 1 stores 2; viewDiary 0 with viewAllDiary 1
				// matches none of these and leaves any stored value unchanged.
				if (userData.getInt("viewDiary") == 0 && userData.getInt("viewAllDiary") == 0) {
					
					GeneralMethods.savePreferenceInt(activity, "diaryPermission", 0);
				}
				if (userData.getInt("viewDiary") == 1 && userData.getInt("viewAllDiary") == 1) {
					
					GeneralMethods.savePreferenceInt(activity, "diaryPermission", 2);
				}
				if (userData.getInt("viewDiary") == 1 && userData.getInt("viewAllDiary") == 0) {
					
					GeneralMethods.savePreferenceInt(activity, "diaryPermission", 1);
					}

				if (!GeneralMethods.isTablet(activity) && GeneralMethods.getPreferenceString(context,"multiple_mobile") == null) {
					GeneralMethods.savePreferenceString(activity, "loginType", "8");
					loginType = "8";
				}
				else {
					GeneralMethods.savePreferenceString(activity, "loginType", "6");
					loginType = "6";
				}
								
				try {
					// Errors from Bugsnag.setUser are logged and ignored so they cannot stop the
					// login data from being saved.
					Bugsnag.setUser( GeneralMethods.getPreferenceString(activity, "clientId"), "user@email.com", Constants.emptyValue );
				} catch (Exception e) {
					Log.d("NavigationActivity", e.getMessage());
				}
				
				
				// For example clientId 12 and userId 5 on a phone without multiple_mobile give
				// client_12_5_8.
				GeneralMethods.savePreferenceString(activity, "userIdentifier", "client_" + userData.getString("clientId")+"_" +userData.getString("userId") + "_" + loginType);
				
				return true;
				
			} catch (JSONException e) {
				serverError = true;
				return false;
			}
			
		}

		/**
		 * Asks whether several users share this phone. Confirming stores multiple_mobile, saves
		 * the login data again and reruns the whole LoginTask, which then sends the second
		 * application id and stores loginType 6; that run's onPostExecute sees
		 * multipleUsersAccepted and navigates. Declining hides the dialog and navigates with the
		 * first login.
		 */
		private void showMultipleUsersDialog(final String token, final JSONObject userData) {
			CustomDialog.Builder builder = new CustomDialog.Builder( context, context.getString(R.string.login_diary_multipleusers), context.getString(R.string.yes));
			builder.negativeText(context.getString(R.string.no));
			final CustomDialog dialog = builder.build();
			dialog.show();
			dialog.setClickListener(new CustomDialog.ClickListener() {
				@Override
				public void onConfirmClick() {
					GeneralMethods.savePreferenceString(context, "multiple_mobile","true");
					saveLoginData(userData,token);
					multipleUsersAccepted = true;
					loginTask = new LoginTask(activity);
					loginTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null );
				}

				@Override
				public void onCancelClick() {
					dialog.hide();
					navigateToDownload();
				}
			});
		}

		/**
		 * Logs a login analytics event with the typed client id and user name. If activity is set,
		 * it then hides the keyboard, stores the sync URL under Constants.syncUrlKey and replaces
		 * this screen with InitialDownloadActivity.
		 */
		public void navigateToDownload() {
			Bundle params = new Bundle();
			params.putString("client_id", clientIdValue);
			params.putString("user_id", userNameValue);
			analytics.logEvent("login", params);
			
			if (activity != null) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
				
				URL serverURL = GeneralMethods.buildSyncUrl(activity);
				GeneralMethods.savePreferenceString(activity, Constants.syncUrlKey, serverURL.toString() );

				Intent initialDownLoadIntent = new Intent(activity, InitialDownloadActivity.class );
				startActivity(initialDownLoadIntent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				activity.finish();
		    	// commitAllowingStateLoss lets the removal go through even after the activity has
		    	// saved its state, since it is finishing anyway.
		    	activity.getSupportFragmentManager().beginTransaction().remove( activity.getSupportFragmentManager().findFragmentById( R.id.loginfragment)).commitAllowingStateLoss();
			}
		}

		@Override
		protected void onPostExecute (Void result) {
			super.onPostExecute(result);

			// Results are checked in a fixed order: timeout, then a missing token, then missing
			// user data, and only a complete result reaches navigation. If showing the timeout
			// toast throws, control falls through to the token checks.
			if (timedOut) {
				timedOut = false;
				loginButton.setEnabled(true);
				loginButton.setText(getString(R.string.login));
				try {
					Toast toast = Toast.makeText(activity, context.getString(R.string.error_internet_timeout), Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Without a token the cause is picked by priority: no network, a server errorId, a
			// server error, a general error, then invalid credentials.
			if (token == null) {


				loginButton.setEnabled(true);



				if (! networkAvailable) {
					showToast(getString( R.string.error_internet_connection));
					loginButton.setText(getString(R.string.login));
					return;
				}
				else if ( errorId != 0) {
					
		        	// Each errorId from 1 to 10 selects one message; any other non-zero value
		        	// leaves errorMessage as it was, which starts empty.
		        	switch (errorId) {
						case 1:
							errorMessage = getString( R.string.error_invalid_appliacationid);
							break;
		        		case 2:
		        			errorMessage = getString( R.string.error_banned_appliacation);
		        			break;
		        		case 3:
		        			errorMessage = getString( R.string.error_companyid);
		        			break;
		        		case 4:
		        			errorMessage = getString( R.string.error_live_companyid);
		        			break;
		        		case 5:
		        			errorMessage = getString( R.string.error_suspended_account);
		        			break;
		        		case 6:
		        			errorMessage = getString( R.string.error_incomplete_setup);
		        			break;
		        		case 7:
		        			errorMessage = getString( R.string.error_user);
		        			break;
		        		case 8:
		        			errorMessage = getString( R.string.error_suspended_user);
		        			break;
		        		case 9:
		        			errorMessage = getString( R.string.error_password);
		        			break;
		        		case 10:
		        			errorMessage = getString( R.string.error_mobile_access);
		        			break;
					}
					showToast(errorMessage);
					loginButton.setText(getString(R.string.login));
					return;
				}
				else if (serverError) {
					
					showToast(getString(R.string.error_server));
					loginButton.setText(getString(R.string.login));
		        	return;
				}
				else if (generalError) {
					showToast(getString(R.string.error_login_general));

					loginButton.setText(getString(R.string.login));
		        	return;
				}
				else if (! validCredentials) {
					loginButton.setText(getString(R.string.login));
					
					showToast(getString(R.string.error_invalid_credentials));
		        	return;
				}
				

				}
			else if (userData == null) {


				// A token arrived but the user data did not; the same flags choose the message,
				// without the errorId or credentials checks.
				loginButton.setEnabled(true);


				if (! networkAvailable) {
					showToast(getString( R.string.error_internet_connection));
					loginButton.setText(getString(R.string.login));
					return;
				}
				else if (serverError) {
					
					showToast(getString(R.string.error_server));
					loginButton.setText(getString(R.string.login));
		        	return;
				}
				else if (generalError) {
					showToast(getString(R.string.error_login_general));

					loginButton.setText(getString(R.string.login));
		        	return;
				}
			}
			else   {
				
				// The stored userId is copied into Constants.emptyValue, which saveLoginData
				// passes as the last argument to Bugsnag.setUser on a later save.
				Constants.emptyValue = GeneralMethods.getPreferenceString(activity, "userId");
				int diaryPermission = GeneralMethods.getPreferenceInt(context,"diaryPermission");
				
				if (multipleUsersAccepted) {
					navigateToDownload();
					return;
				}

				// Only a phone whose user has diaryPermission 2 sees the multiple-users dialog;
				// tablets and other permissions go straight to the download screen.
				if (!GeneralMethods.isTablet(context) && diaryPermission == 2) {
					showMultipleUsersDialog(token, userData);
					return;
				}

				navigateToDownload();
				return;
				
				}

		}

	}

	// fragment methods
	
	@Override
	public void onCreate(Bundle icicle) {	
		super.onCreate(icicle);
		// Reads activity, which onAttach sets first; setRetainInstance keeps this instance, its
		// fields and its task reference across configuration changes.
		analytics = ((App) activity.getApplication()).getDefaultTracker();
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.login_fragment, container, false);
		
		// layout
		titleView = (TextView) rootView.findViewById(R.id.alnodor);
		idInput = (EditText) rootView.findViewById(R.id.id);
		userNameInput = (EditText) rootView.findViewById(R.id.userName);
	
		errorLayout = (RelativeLayout) rootView.findViewById(R.id.loginErrorLayout);
		errorCloseView = (TextView) rootView.findViewById(R.id.loginErrorClose);
		
		passwordInput = (EditText) rootView.findViewById(R.id.password);
		forgotPasswordView = (TextView) rootView.findViewById(R.id.forgot_password);
		
		// login button
		
		loginButton = (Button) rootView.findViewById(R.id.alnodorLogin);

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)	{ attemptLogin(); }
            
        });
        
        forgotPasswordView.setOnClickListener(forgotPasswordListener);

        errorCloseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				errorLayout.setVisibility(View.INVISIBLE);				
			}
		});

		ConnectionDetector cd = new ConnectionDetector(activity);
		// Sets the starting network state with isConnectingToInternet; ConnectionChange later
		// updates it with isConnected.
		if (cd.isConnectingToInternet()) networkAvailable = true;
		else networkAvailable = false;

		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Only clears the field; the running task itself is not cancelled here.
		loginTask  = null;
	}
	
	// events
	
	public void showToast(String message){
		Toast toast = Toast.makeText(activity, message,  Toast.LENGTH_SHORT);

		// Centres the toast both ways on the screen instead of the default position near the
		// bottom.
		toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
		
	}
	
	void releaseResources(){
		ResourceHelper.transitionSlideRight(activity);		

	}
	
	/**
	 * Writes only the static networkAvailable flag that attemptLogin and onPostExecute read, so it
	 * needs no reference to a fragment instance.
	 */
	public static class ConnectionChange extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
	         
            ConnectionDetector cd = new ConnectionDetector(context);
            
    		if (cd.isConnected()) networkAvailable = true;
    		else networkAvailable = false;
        }
    }
	
	@Override
	public void onPause() {
		
		super.onPause();
        try {
	         // Unregistering a receiver that is not registered throws, so failures here are
	         // swallowed.
	         activity.unregisterReceiver(connectionReceiver);
	         } catch (Exception e)
	         { }
	}
	
	@Override
	public void onResume() {	
		super.onResume();
        try {
	         // Registration errors are ignored; networkAvailable then keeps the value set in
	         // onCreateView.
	         activity.registerReceiver(connectionReceiver, connectivityFilter);
	         } catch (Exception e)
	         { }
	}

	@Override
	public void onStop() {
		
		super.onStop();
	}
}
