/*
 * Background service that, each time it is started, fetches traffic event groupings, their
 * wordings and the navigation configuration in the device language, storing each result through
 * TrafficOrmFacade as it arrives. A new grouping list replaces the stored codes and then starts
 * picto downloads for the codes read back from storage whose image is not yet on disk. Those
 * downloads are counted in nbRequestLaunch, and the service stops itself once the count returns to
 * zero or when the grouping request fails or is cancelled; wording and configuration results never
 * affect stopping.
 */
package com.garvetor.android.alert.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvetor.android.alert.api.APIFrontPictoRequest;
import com.garvetor.android.alert.api.AppDataFrontRequest;
import com.garvetor.android.alert.api.NagivationConfigurationFrontRequest;
import com.garvetor.android.alert.api.TrafficEventRegroupementFrontRequest;
import com.garvetor.android.alert.api.TraficEventWordingFrontRequest;
import com.garvetor.android.alert.domain.NavigationConfiguration;
import com.garvetor.android.alert.domain.TrafficEventCode;
import com.garvetor.android.alert.domain.TrafficEventWording;
import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.alert.util.AlertUtils;
import com.telsavel.android.libvmapiclient.APIRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDataDownloaderService extends Service implements APIRequest.APIRequestHandler<Object> {

	/**
	 * Number of picto downloads still outstanding in the current batch; it is decremented only
	 * through checkFinishImageDownload.
	 */
	private int nbRequestLaunch;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		downloadAppConfigData();
		// START_STICKY asks the system to recreate the service if it is killed, and since the
		// intent is not used, a restart reruns the whole download.
		return START_STICKY;
	}

	public void downloadAppConfigData() {

		try {
			List<AppDataFrontRequest> apiFrontRequests = new ArrayList<AppDataFrontRequest>();

			String deviceLanguage = AlertUtils.getDeviceLanguageISO3Code();

			apiFrontRequests.add(new TrafficEventRegroupementFrontRequest(deviceLanguage));
			apiFrontRequests.add(new TraficEventWordingFrontRequest(deviceLanguage));
			apiFrontRequests.add(new NagivationConfigurationFrontRequest(deviceLanguage));

			// Requests run asynchronously and may complete in any order; onFinish routes each
			// result by its request type.
			for (AppDataFrontRequest request : apiFrontRequests) {
				request.executeAsynchronously(this);
			}
		} catch (Exception e) {
			// Exceptions here are only printed; if the grouping request was never launched,
			// nothing later calls stopSelf.
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish(APIRequest request, Object responseObject) {

		if (request instanceof NagivationConfigurationFrontRequest) {
			List<NavigationConfiguration> configurations = (List<NavigationConfiguration>) responseObject;
			// Only the first configuration entry is used, and its value must parse as a long,
			// otherwise parseLong throws NumberFormatException.
			if (configurations != null && !configurations.isEmpty()) {
				TrafficOrmFacade.saveTrafficEventUpdateFrequency(this, Long.parseLong(configurations.get(0).getValue()));
			}
		}

		if (request instanceof TrafficEventRegroupementFrontRequest) {
			List<TrafficEventCode> eventCodes = (List<TrafficEventCode>) responseObject;
			// Stored codes are cleared before the new list is saved, and pictos are fetched only
			// afterwards because the download list is read back from storage.
			TrafficOrmFacade.getInstance().clearTrafficEvents();
			TrafficOrmFacade.getInstance().saveTrafficEvents(eventCodes);
			downloadTrafficEventPictos();
		}

		if (request instanceof TraficEventWordingFrontRequest) {
			List<TrafficEventWording> wordings = (List<TrafficEventWording>) responseObject;
			TrafficOrmFacade.getInstance().clearTrafficEventsWordings();
			TrafficOrmFacade.getInstance().saveTrafficWordings(wordings);
		}

	}

	/**
	 * Synchronized so that completion callbacks decrement and test the counter one at a time; the
	 * service stops when the last outstanding download finishes, fails or is cancelled.
	 */
	private synchronized void checkFinishImageDownload() {
		nbRequestLaunch--;
		if (nbRequestLaunch == 0) {
			stopSelf();
		}
	}

	private void downloadTrafficEventPictos() {
		List<TrafficEventCode> trafficEvents = TrafficOrmFacade.getInstance().getTrafficEventCodeDistinctByCodePicto();
		// The counter restarts for each batch. If every picto is already on disk, it stays 0 and
		// the service stops here, since checkFinishImageDownload is never called.
		nbRequestLaunch = 0;
		for (TrafficEventCode event : trafficEvents) {

			// already downloaded
			if (AlertUtils.isAlreadyDownloaded(this, event.getRefPicto()))
				continue;

			String urlSpecificPart = AlertUtils.buildImageSpecifyPart(this, event.getRefPicto());
			File destFile = AlertUtils.getImageFile(getApplicationContext(), String.valueOf(event.getRefPicto()));
			APIFrontPictoRequest apiFrontFileRequest = new APIFrontPictoRequest(urlSpecificPart, destFile);
			// Counted before the request is launched so that its callback's decrement always has a
			// matching increment.
			nbRequestLaunch++;
			apiFrontFileRequest.executeAsynchronously(new APIRequest.APIRequestHandler<byte[]>() {

				@Override
				public void onFinish(APIRequest<byte[]> request, byte[] responseObject) {
					checkFinishImageDownload();
				}

				@Override
				public void onError(APIRequest<byte[]> request, Exception exception) {
					checkFinishImageDownload();
				}

				@Override
				public void onCancel(APIRequest<byte[]> request) {
					checkFinishImageDownload();
				}
			});
		}
		if (nbRequestLaunch == 0) {
			stopSelf();
		}
	}

	/**
	 * A failed or cancelled grouping request stops the service, since no picto download follows;
	 * the others are ignored. The previously stored data stays as it was.
	 */
	@Override
	public void onError(APIRequest request, Exception exception) {
		if (request instanceof TrafficEventRegroupementFrontRequest) {
			stopSelf();
		}
	}

	@Override
	public void onCancel(APIRequest request) {
		if (request instanceof TrafficEventRegroupementFrontRequest) {
			stopSelf();
		}
	}

}
