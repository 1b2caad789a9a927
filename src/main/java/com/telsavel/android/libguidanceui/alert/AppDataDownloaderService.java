/*
 * Started service that fetches three configuration lists in the device's ISO3 language and stores
 * them through TrafficOrmFacade, then downloads any missing traffic-event picto images.
 * onStartCommand launches all three requests asynchronously. onFinish dispatches each response by
 * request type. The grouping response replaces the stored event codes and triggers
 * downloadTrafficEventPictos. That method counts the downloads it launches in nbRequestLaunch.
 * Each download callback decrements the count through checkFinishImageDownload, and the callback
 * that brings it to zero stops the service.
 */
package com.telsavel.android.libguidanceui.alert;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telsavel.android.libguidanceui.alert.api.APIFrontPictoRequest;
import com.telsavel.android.libguidanceui.alert.api.AppDataFrontRequest;
import com.telsavel.android.libguidanceui.alert.api.NagivationConfigurationFrontRequest;
import com.telsavel.android.libguidanceui.alert.api.TrafficEventRegroupementFrontRequest;
import com.telsavel.android.libguidanceui.alert.api.TraficEventWordingFrontRequest;
import com.telsavel.android.libguidanceui.alert.domain.NavigationConfiguration;
import com.telsavel.android.libguidanceui.alert.domain.TrafficEventCode;
import com.telsavel.android.libguidanceui.alert.domain.TrafficEventWording;
import com.telsavel.android.libguidanceui.utils.LocaleUtils;
import com.telsavel.android.libvmapiclient.APIRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Permet de télécharger la configuration de l'application via une service. Tes données sont utilisées pour la partie Alert.
 * 
 */
public class AppDataDownloaderService extends Service implements
        APIRequest.APIRequestHandler<Object> {

	/**
	 * Number of picto downloads still in flight. It is reset in downloadTrafficEventPictos and
	 * decremented under the object lock.
	 */
	private int nbRequestLaunch;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service works only through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		downloadAppConfigData();

		// on demande d'être redémarrer avec un intent nul si le
		// processus se fait tuer
		return START_STICKY;
	}

	public void downloadAppConfigData() {
		try {
			List<AppDataFrontRequest> apiFrontRequests = new ArrayList<AppDataFrontRequest>();
			String deviceLanguage = LocaleUtils.getDeviceLanguageISO3Code();

			apiFrontRequests.add(new TrafficEventRegroupementFrontRequest(deviceLanguage));
			apiFrontRequests.add(new TraficEventWordingFrontRequest(deviceLanguage));
			apiFrontRequests.add(new NagivationConfigurationFrontRequest(deviceLanguage));

			// on exécute les différentes requêtes de manière aynchrone
			for (AppDataFrontRequest appDataFrontRequest : apiFrontRequests) {
				// Responses arrive through onFinish in any order. Errors and cancellations of the
				// grouping request stop the service; the others are ignored.
				appDataFrontRequest.executeAsynchronously(this);
			}
		} catch (Exception e) {
			// Failures while building or launching the requests are printed and not rethrown, so
			// onStartCommand still returns START_STICKY.
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onFinish(APIRequest request, Object responseObject) {
		if (request instanceof NagivationConfigurationFrontRequest) {
			// The handler is typed on Object, so each branch casts the response to the list type
			// its own request produces.
			List<NavigationConfiguration> navigationConfigurations = (List<NavigationConfiguration>) responseObject;
			if (navigationConfigurations != null && !navigationConfigurations.isEmpty()) {
				// Only the first configuration entry is used. Its value goes through
				// Long.parseLong, so a non-numeric value throws NumberFormatException. A value of
				// "30" is saved as 30, and TrafficEventDownloaderService multiplies it by 1000 to
				// get a 30000 ms alarm period.
				NavigationConfiguration navigationConfiguration = navigationConfigurations.get(0);

				TrafficOrmFacade.saveTrafficEventUpdateFrequency(this, Long.parseLong(navigationConfiguration.getValue()));
			}
		}
		if (request instanceof TrafficEventRegroupementFrontRequest) {
			List<TrafficEventCode> trafficEventsCode = (List<TrafficEventCode>) responseObject;
			// Clearing before saving replaces the old codes entirely. Pictos are fetched only
			// after the save, so the distinct-picto query reads the new codes.
			TrafficOrmFacade.getInstance().clearTrafficEvents();
			TrafficOrmFacade.getInstance().saveTrafficEvents(trafficEventsCode);
			// This branch is the only path in onFinish that leads to stopSelf. The other two
			// responses never stop the service.
			downloadTrafficEventPictos();
		}
		if (request instanceof TraficEventWordingFrontRequest) {
			List<TrafficEventWording> trafficEventsWordings = (List<TrafficEventWording>) responseObject;
			// Uses the same clear-then-save replacement as the codes, but no stop is tied to it.
			TrafficOrmFacade.getInstance().clearTrafficEventsWordings();
			TrafficOrmFacade.getInstance().saveTrafficWordings(trafficEventsWordings);
		}
	}

	@Override
	public void onCancel(APIRequest request) {
		if (request instanceof TrafficEventRegroupementFrontRequest) {
			stopSelf();
		}
	}

	@Override
	public void onError(APIRequest request, Exception exception) {
		if (request instanceof TrafficEventRegroupementFrontRequest) {
			stopSelf();
		}
	}

	/**
	 * synchronized because download callbacks may arrive on different threads. The decrement and
	 * the zero test happen together, so exactly one callback sees zero. For example, with 3
	 * downloads launched the count goes 2, 1, 0, and the third callback calls stopSelf.
	 */
	private synchronized void checkFinishImageDownload() {
		nbRequestLaunch--;
		if (nbRequestLaunch == 0) {
			stopSelf();
		}
	}

	private void downloadTrafficEventPictos() {
		// Codes are taken distinct by picto so each image is requested at most once per run.
		List<TrafficEventCode> trafficEventCodes = TrafficOrmFacade.getInstance().getTrafficEventCodeDistinctByCodePicto();

		// stopSelf is reached from download callbacks. If every picto already exists, the
		// count stays at zero and this method stops the service itself.
		nbRequestLaunch = 0;
		for (TrafficEventCode trafficEventCode : trafficEventCodes) {
			// Existing files are skipped. A file deleted by AlertUtils.getTrafficEventImage after
			// a failed decode is downloaded again on the next run.
			if (!AlertUtils.isAlreadyDownloaded(this, trafficEventCode.getRefPicto())) {
				String urlTuilesSpecificPart = AlertUtils.buildImageSpecifyPart(this,
						trafficEventCode.getRefPicto());

				File destFile = AlertUtils.getImageFile(getApplicationContext(),
						String.valueOf(trafficEventCode.getRefPicto()));
				APIFrontPictoRequest apiFrontFileRequest = new APIFrontPictoRequest(urlTuilesSpecificPart,
						destFile);
				// The count is raised before executeAsynchronously, so this request's own callback
				// always finds itself counted.
				nbRequestLaunch++;

				apiFrontFileRequest.executeAsynchronously(new APIRequest.APIRequestHandler<byte[]>() {

					@Override
					public void onFinish(APIRequest<byte[]> request, byte[] responseObject) {
						checkFinishImageDownload();
					}

					@Override
					public void onCancel(APIRequest<byte[]> request) {
						checkFinishImageDownload();
					}

					@Override
					public void onError(APIRequest<byte[]> request,
							Exception exception) {
						checkFinishImageDownload();

					}
				});
			}
		}
		if (nbRequestLaunch == 0) {
			stopSelf();
		}
	}
}
