/*
 * Debug screen that edits two duration bounds for other guidance sessions, clears the destination
 * history, launches a mock location provider, opens guidance and roaming log screens, exports
 * three logging databases and opens a feedback screen. onCreate loads both durations from
 * OrientationStatisticsBusiness into text fields, and onBackPressed writes them back.
 * startMockLocationActivity starts the mock provider with REQUEST_CODE_DEBUG, and onActivityResult
 * uses the returned mode to start either guidance or roaming.
 */
package com.telsavel.android.michelintraffic.activity.debug;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.catalogui.business.OrientationStatisticsBusiness;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.garvetor.android.guidancecore.util.DatabaseOrmLiteUtils;
import com.garvetor.android.guidanceui.activity.LoggedSessionActivity;
import com.garvetor.android.mapmatching.utils.SettingConstant;
import com.garvetor.android.michelinlocation.activity.MockLocationProviderActivity;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.garvetor.android.michelinlocation.util.TraceParser;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;
import com.garvetor.android.roamingui.activity.RoamingActivity;
import com.garvetor.android.roamingui.activity.RoamingLoggingActivity;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.michelintraffic.MSRApplication;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.ResumeItineraryActivity;
import com.telsavel.android.michelintraffic.facade.HistoryManager;

import net.hockeyapp.android.FeedbackManager;

public class DebugActivity extends Activity {

	/**
	 * Shows the minimum duration when the screen opens; its text is parsed back into the stored
	 * value on back press.
	 */
	private EditText minDurationSessionStatOther;
	private EditText maxDurationSessionStatOther;
	/**
	 * Created in onCreate and used both to read the durations there and to write them in
	 * onBackPressed.
	 */
	private OrientationStatisticsBusiness orientationManager;
	/**
	 * Request code passed to startActivityForResult; onActivityResult acts only on results
	 * carrying this code.
	 */
	public static final int REQUEST_CODE_DEBUG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);

		TraceParser.getDirectoryForPlist(getApplicationContext());
		
		minDurationSessionStatOther = (EditText)findViewById(R.id.minDurationSessionStatOther);
		maxDurationSessionStatOther = (EditText)findViewById(R.id.maxDurationSessionStatOther);
		orientationManager = new OrientationStatisticsBusiness(this);

		// Concatenating with "" turns the long into decimal text, for example 30000 becomes
		// "30000", which Long.valueOf parses back unchanged in onBackPressed.
		minDurationSessionStatOther.setText(""+orientationManager.getMinDurationOfOtherGuidageSessionInMs());
		maxDurationSessionStatOther.setText(""+orientationManager.getMaxDurationOfOtherGuidageSessionInMs());
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Saving stops at the first field that does not parse as a long. They are saved before
		// super.onBackPressed so the values are stored before the screen closes.
		try {
			orientationManager.setMinDurationOfOtherGuidageSessionInMs(Long.valueOf(minDurationSessionStatOther.getText().toString()));	
			orientationManager.setMaxDurationOfOtherGuidageSessionInMs(Long.valueOf(maxDurationSessionStatOther.getText().toString()));
		} catch (NumberFormatException e) {
			// The screen still closes when a field is not a number.
		}
		super.onBackPressed();
	}
	
	/**
	 * Allow to clear current history
	 * @param v
	 */
	public void clearHistory(View v){
		HistoryManager.getInstance(this).clearHistory();
	}
	
	/**
	 * Allow to launch the mock location provider activity
	 * @param v
	 */
	public void startMockLocationActivity(View v){
		
		Toast dontAllowMsg = null;
		
		// The mock provider is opened only when the device setting allows mock locations;
		// otherwise the user just sees a short toast.
		if(GeolocationUtils.isMockLocationPermissionEnabled(this)){
			//Launch mockLocationProviderActivity
			startActivityForResult(new Intent(this, MockLocationProviderActivity.class), REQUEST_CODE_DEBUG);
			
		}else{
			//Warn the user and tell him to enable setting in mock location in developer mode 
			dontAllowMsg = Toast.makeText(this, R.string.mock_not_allowed_in_settings, Toast.LENGTH_SHORT);
			dontAllowMsg.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled results, other request codes and results without an Intent are ignored, so
		// nothing is started.
		if(requestCode == REQUEST_CODE_DEBUG && resultCode == Activity.RESULT_OK){
			if(data != null){
				
				// A result without this extra falls back to 2748, so it takes the guidance branch;
				// any other value starts roaming.
				int mode = data.getIntExtra("key_.mode_plist", 2748);
				
				//check mode selected
				if(mode == 2748){
					//Start guidance from Mock activity
					startGuidanceFromMock(data);
					
				}else{
					//start Roaming directly
					startRoamingFromMock();
				}
			}
		}
		
	}
	
	private void startRoamingFromMock(){
		startActivity(new Intent(this, RoamingActivity.class));
	}
	
	/**
	 * Start guidance activity
	 * @param data
	 */
	private void startGuidanceFromMock(Intent data){
		
		Intent intent = new Intent(this,ResumeItineraryActivity.class);
		
		// The result must carry a Location under this key, because its coordinates are read
		// without a check and become the guidance destination.
		Location destLoc = (Location) data.getParcelableExtra("guidance_start_location");
		
		APILocation destination = new APILocation();
		destination.setLatitude(destLoc.getLatitude());
		destination.setLongitude(destLoc.getLongitude());
		// The destination gets a fixed label from resources rather than an address computed from
		// the coordinates.
		destination.setFormattedAddress(getString(R.string.mock_destination_address));
		
		intent.putExtra("com.garvetor.android.android.core.key_destination", destination);
		intent.putExtra(SettingConstant.KEY_FROM_MOCK, true);
		// The cast selects the putExtra(String, Parcelable) overload, so the user location from
		// the mock result is passed on under the same key.
		intent.putExtra("com.garvetor.android.android.core.key_user_location", (Parcelable) data.getParcelableExtra("com.garvetor.android.android.core.key_user_location"));
		
		startActivity(intent);
	}	
	
	@SuppressWarnings("unused")
	public void showGuidanceLogView(View view){
		startActivity(new Intent(this, LoggedSessionActivity.class));
	}
	
	@SuppressWarnings("unused")
	public void showRoamingLogView(View view){
		startActivity(new Intent(this, RoamingLoggingActivity.class));
	}
	
	@SuppressWarnings("unused")
	public void exportDB(View view){
		// Each facade is passed to exportDB in turn: guidance logging first, then traffic, then
		// roaming logging.
		DatabaseOrmLiteUtils.exportDB(this, VMLoggingOrmFacade.getInstance());
		DatabaseOrmLiteUtils.exportDB(this, TrafficOrmFacade.getInstance());
		DatabaseOrmLiteUtils.exportDB(this, RoamingLoggingOrmFacade.getInstance());
	}
	
	
	@SuppressWarnings("unused")
	public void onClickFeedback(View view){
		// Registration with the application id is done before showFeedbackActivity, which expects
		// FeedbackManager to be set up.
		FeedbackManager.register(this, MSRApplication.HOCKEYAPP_ID, null);
		FeedbackManager.showFeedbackActivity(this);
	}
}
