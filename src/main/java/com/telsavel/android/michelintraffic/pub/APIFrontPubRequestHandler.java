/*
 * Relays the outcome of the ad configuration request to an Android Handler as PubService message
 * codes. A finish sends the list of APIPub entries in a Bundle under KEY_PUB_VALUES, while cancel
 * and error send empty messages. If no handler is set, every outcome is dropped, so PubService
 * sets one before executing the request.
 */
package com.telsavel.android.michelintraffic.pub;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.michelintraffic.pub.api.APIFrontPubRequest;
import com.telsavel.android.michelintraffic.pub.api.APIPub;

import java.util.ArrayList;
import java.util.List;

public class APIFrontPubRequestHandler implements APIRequest.APIRequestHandler<List<APIPub>> {

	private final APIRequest<List<APIPub>> request;
	private Handler localHandler;


	public APIFrontPubRequestHandler(APIFrontPubRequest _request){
		super();
		request = _request;
	}

	@Override
	public void onFinish(APIRequest<List<APIPub>> responseRequest,List<APIPub> responseObject) {
		// --- Analyze the response
		if (responseRequest == request) {

			// A null response sends no message at all, so the service waits without ever calling
			// downloadEnded for that run.
			if(responseObject!=null) {
				// The result is copied into an ArrayList because Bundle.putParcelableArrayList
				// only accepts an ArrayList of Parcelable items.
				ArrayList<APIPub> values = new ArrayList<APIPub>(responseObject);		
				Bundle data = new Bundle();
				data.putParcelableArrayList(PubService.KEY_PUB_VALUES, values);
				notifyCaller(PubService.MESSAGE_CONF_DOWNLOAD_FINISH, data);
			}

		}
	}

	@Override
	public void onCancel(APIRequest<List<APIPub>> request) {
		// Unlike onFinish, cancel and error do not check which request reports them.
		notifyCaller(PubService.MESSAGE_CONF_DOWNLOAD_CANCEL);
	}

	@Override
	public void onError(APIRequest<List<APIPub>> request, Exception exception) {
		notifyCaller(PubService.MESSAGE_CONF_DOWNLOAD_ERROR);
	}

	private void notifyCaller(int what, Bundle data) {
		if (localHandler != null) {
			if (data == null) {
				localHandler.sendEmptyMessage(what);
			} else {
				Message msg = Message.obtain();
				msg.what = what;
				msg.setData(data);
				localHandler.sendMessage(msg);
			}
		}
	}

	private void notifyCaller(int what) {
		if (localHandler != null) {
			localHandler.sendEmptyMessage(what);
		}
	}

	public Handler getLocalHandler() {
		return localHandler;
	}

	public void setLocalHandler(Handler localHandler) {
		this.localHandler = localHandler;
	}
}
