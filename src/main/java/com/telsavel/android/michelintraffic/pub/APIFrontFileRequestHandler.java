/*
 * Relays the outcome of one image-file download to an Android Handler as PubService message codes.
 * A finish sends a message whose Bundle carries the Boolean success flag, while cancel and error
 * send empty messages. Without a handler set, all three outcomes are dropped silently. PubService
 * therefore calls setLocalHandler before executing the request.
 */
package com.telsavel.android.michelintraffic.pub;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.michelintraffic.pub.api.APIFrontFileRequest;

public class APIFrontFileRequestHandler implements APIRequest.APIRequestHandler<Boolean> {

	private final APIRequest<Boolean> request;
	private Handler localHandler;

	public APIFrontFileRequestHandler(APIFrontFileRequest _request){
		super();
		request = _request;
	}

	@Override
	public void onFinish(APIRequest<Boolean> request,
			Boolean responseObject) {
		// Only the finish of the request given to the constructor is forwarded; a finish from any
		// other request is ignored. Cancel and error are forwarded whichever request reports them.
		if (request == this.request) {
			Bundle data = new Bundle();
			data.putBoolean(PubService.KEY_IMAGE_SUCCESS, responseObject);
			notifyCaller(PubService.MESSAGE_IMAGE_DOWNLOAD_FINISH, data);
		}
	}

	@Override
	public void onCancel(APIRequest<Boolean> request) {
		notifyCaller(PubService.MESSAGE_IMAGE_DOWNLOAD_CANCEL);
	}

	@Override
	public void onError(APIRequest<Boolean> request, Exception exception) {
		notifyCaller(PubService.MESSAGE_IMAGE_DOWNLOAD_ERROR);
	}

	private void notifyCaller(int what, Bundle data) {
		if (localHandler != null) {
			if (data == null) {
				localHandler.sendEmptyMessage(what);
			} else {
				// Message.obtain takes a message from the system pool rather than allocating a new
				// one.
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
