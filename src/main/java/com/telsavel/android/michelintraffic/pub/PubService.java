/*
 * Background service that fetches the ad configuration, picks the entry for the device language,
 * and downloads its image at the best-fitting resolution. Both requests report through a Handler
 * built with this service as callback, so their results arrive in handleMessage. handleMessage
 * chains the configuration result into the image download. Once the image is in, it saves the
 * chosen configuration and resets the display-tries count. Every end path calls downloadEnded,
 * which clears the static isServiceLaunched flag and stops the service.
 */
package com.telsavel.android.michelintraffic.pub;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.telsavel.android.michelintraffic.pub.api.APIFrontFileRequest;
import com.telsavel.android.michelintraffic.pub.api.APIFrontPubRequest;
import com.telsavel.android.michelintraffic.pub.api.APIPub;
import com.telsavel.android.michelintraffic.utils.PreferenceUtils;
import com.garvetor.android.utils.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class PubService extends Service implements Handler.Callback {

	public static final String KEY_PUB_VALUES = "pub_values";
	public static final String KEY_IMAGE_SUCCESS = "pub_image_success";

	public static final int MESSAGE_CONF_DOWNLOAD_FINISH = 0; 
	public static final int MESSAGE_CONF_DOWNLOAD_ERROR = 1;
	public static final int MESSAGE_CONF_DOWNLOAD_CANCEL = 2;

	public static final int MESSAGE_IMAGE_DOWNLOAD_FINISH = 3;
	public static final int MESSAGE_IMAGE_DOWNLOAD_CANCEL = 4;
	public static final int MESSAGE_IMAGE_DOWNLOAD_ERROR = 5;

	private APIFrontPubRequest request;
	private Handler localHandler;
	/**
	 * Static, so it outlives any one service instance. It keeps a repeated start from launching a
	 * second run while one is in progress.
	 */
	private static boolean isServiceLaunched = false;
	
	/**
	 * Set in triggerImageDownload just before the file request runs, and read when that request
	 * finishes.
	 */
	private APIPub selectedPub;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
		case MESSAGE_CONF_DOWNLOAD_FINISH:
			Bundle data = msg.getData(); 
			if (data != null && data.containsKey(KEY_PUB_VALUES)){
				ArrayList<APIPub> list = data.getParcelableArrayList(KEY_PUB_VALUES); 
				// Authorized languages are saved before the empty check, so an empty list also
				// overwrites them. PubFacade.isPubSameLocale later reads them.
				PreferenceUtils.saveAuthorizedLang(this, list);
				if (list.isEmpty()) {
					downloadEnded(msg.what);
				} else {
					triggerImageDownload(list);
				}
			} else {
				downloadEnded(msg.what);
			}
			break;
		case MESSAGE_IMAGE_DOWNLOAD_FINISH:
			// The success flag carried in the message is not read here; any finish saves
			// selectedPub and restarts the tries count.
			PreferenceUtils.saveConf(this, selectedPub);
			PreferenceUtils.initDisplayTriesCount(this);
			downloadEnded(msg.what);
			break;
		// Cancels and errors from either request end the run.
		default:
			downloadEnded(msg.what);
		}
		return false;
	}

	public void downloadEnded(int message){
		// Clearing the flag before stopSelf lets the next onStartCommand begin a fresh run.
		isServiceLaunched = false;
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// While a run is active, a repeated start changes nothing but still returns START_STICKY.
		if(!isServiceLaunched){
			// onStartCommand runs on the main thread, so this Handler delivers request results to
			// handleMessage on the main looper.
			localHandler = new Handler(this);
			triggerConfDownload();	
		}
		return START_STICKY;
	}

	public static String buildImageRessourcePath(APIPub pub, String targetResolution){
		final String extension = ".9.png";
		// Example: an image path of img/pub_ with resolution 480x800 gives img/pub_480x800.9.png.
		return pub.getImagePath() + targetResolution + extension;
	}

	public static boolean shouldDownloadImage(Context context, APIPub pub, Date now){
		boolean shouldDownloadImage = true;
		// The image is skipped only when a local file exists and its stored language, expiration
		// date and display frequency all equal the new pub's.
		if(PubFacade.getInstance().getFilePubImage(context).exists() && PreferenceUtils.getLangIso3(context).equals(pub.getLangISO3())){
			String newExpirationDate = pub.getExpirationDate();

			if(PreferenceUtils.getExpirationDate(context).equals(newExpirationDate)
					&& PreferenceUtils.getFrequency(context)==pub.getDisplayFrequency()){

				shouldDownloadImage = false;
			}
		} 

		return shouldDownloadImage;
	}

	public void triggerImageDownload(ArrayList<APIPub> values){
		// --- get the right lang
		APIPub pub = getMatchingPubFromLocale(Locale.getDefault(), values);// get lang.
		
		// If the run has already ended, no entry matches the locale, or the image is current, the
		// run ends as a cancel.
		if(isServiceLaunched && pub != null && shouldDownloadImage(this, pub, new Date()) ){
			selectedPub = pub;
			String targetResolution = getTargetResolution(pub, getScreenDeviceResolution());
			String imageRemotePath = buildImageRessourcePath(pub,targetResolution);
			File targetLocalFile = PubFacade.getInstance().getFilePubImage(this);
			// The base URL is taken from the configuration request, so triggerConfDownload must
			// have created request first.
			APIFrontFileRequest fileRequest = new APIFrontFileRequest(imageRemotePath, request.getURLBase(), targetLocalFile);

			APIFrontFileRequestHandler fileRequestHandler = new APIFrontFileRequestHandler(fileRequest);
			fileRequestHandler.setLocalHandler(localHandler);
			fileRequest.executeAsynchronously(fileRequestHandler);
		} else {
			downloadEnded(MESSAGE_IMAGE_DOWNLOAD_CANCEL);
		}
		
	}

	public void triggerConfDownload(){
		try {
			if(!isServiceLaunched) {
				// The flag is set before the request executes, so a second start arriving
				// meanwhile sees a run in progress.
				isServiceLaunched = true;

				request = new APIFrontPubRequest();
				APIFrontPubRequestHandler requestHandler = new APIFrontPubRequestHandler(request);
				requestHandler.setLocalHandler(localHandler);
				request.executeAsynchronously(requestHandler);
			}
		} catch (Exception e) {
			MLog.e("TAG",e.toString());
		}
	}


	/**
	 * Get the target resolution given a screenResolution
	 */
	public static String getTargetResolution(APIPub pub, String screenResolution){
		String[] screenResolutionSplit = screenResolution.split("x");
		String targetResolution = null;  
		if(pub!=null && pub.getResolutions().size()>0){
			// Sorting and then reversing puts the largest resolutions first, and the first one
			// that fits the screen in both dimensions wins. This also reorders the pub's own list.
			// For example, with 320x480, 480x800 and 720x1280 on a 540x960 screen, 720x1280 is too
			// wide and 480x800 is chosen.
			Collections.sort(pub.getResolutions(), new ScreenResolutionComparator());

			Collections.reverse(pub.getResolutions()); 
			String[] mResolution;

			for(String s : pub.getResolutions()){
				mResolution = s.split("x"); 
				if(Integer.valueOf(mResolution[0]) <= Integer.valueOf(screenResolutionSplit[0]) && Integer.valueOf(mResolution[1]) <= Integer.valueOf(screenResolutionSplit[1])){
					targetResolution = s;
					break;
				}
			}

			// If nothing fits, the last entry after the reverse is taken, which is the smallest. A
			// 240x320 screen in the example above would get 320x480.
			if(targetResolution == null){
				targetResolution = pub.getResolutions().get(pub.getResolutions().size()-1);
			}
		}
		return targetResolution;
	}

	public static APIPub getMatchingPubFromLocale(Locale locale, ArrayList<APIPub> values){
		APIPub pub = null;
		String lang_iso639_2 = locale.getISO3Language();
		if(values!=null){
			// indexOf returns the first entry that APIPub.equals finds equal to an APIPub built
			// from the three-letter code. English is the fallback, and null is returned if the
			// list is null or neither is found.
			int index = values.indexOf(new APIPub(lang_iso639_2));
			if(index == -1){
				index = values.indexOf(new APIPub("eng"));
			}
			
			if(index!=-1){
				pub = values.get(index);
			}
		}
		return pub;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private String getScreenDeviceResolution(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// getSize exists from API 13. Older devices read width and height directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
	    }
		
		int width = size.x;
		int height = size.y;

		// The smaller side comes first, so orientation does not matter. A 1280 by 720 landscape
		// display gives 720x1280, which matches the order getTargetResolution compares.
		if(width < height){
			return width +"x"+height;
		} else {
			return height +"x"+width;
		}
	}


}
