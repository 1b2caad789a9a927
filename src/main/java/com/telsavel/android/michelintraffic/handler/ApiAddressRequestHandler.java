/*
 * Relays the outcome of one address completion request to an Android Handler. On finish, the
 * address list goes in a Bundle under COMPLETION_ADDRESS_KEY. On cancel or error, the request is
 * aborted and an empty message is sent. setCompletionHandler must be called before any callback,
 * since every path uses completionHandler without a null check.
 */
package com.telsavel.android.michelintraffic.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.front.request.APIFrontAddressCompletionListRequest;

import java.util.ArrayList;
import java.util.List;

public class ApiAddressRequestHandler implements APIRequest.APIRequestHandler<List<APIAddress>> {

    private APIRequest<List<APIAddress>> request;

    private Handler completionHandler;

    public ApiAddressRequestHandler(APIFrontAddressCompletionListRequest request) {
        this.request = request;
    }

    @Override
    public void onFinish(APIRequest<List<APIAddress>> responseRequest, List<APIAddress> responseObject) {

        // Compared by identity, so results for any other request are dropped and no message is
        // sent.
        if (responseRequest == request) {
            // Copied into an ArrayList because putParcelableArrayList accepts only that type.
            ArrayList<APIAddress> addresseArrayList = new ArrayList<APIAddress>(responseObject);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("COMPLETION_ADDRESS_KEY", addresseArrayList);

            // The message's what stays 0, the same as on cancel and error, so the receiver can
            // only tell success apart by its data Bundle.
            Message msg = new Message();
            msg.setData(bundle);
            completionHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(APIRequest<List<APIAddress>> responseRequest) {
        try {
            responseRequest.abort();
        } catch (Exception e) {
            // Abort failures are ignored
        }
        completionHandler.sendEmptyMessage(0);
    }

    @Override
    public void onError(APIRequest<List<APIAddress>> responseRequest, Exception exception) {
        try {
            responseRequest.abort();
        } catch (Exception e) {
            // Abort failures are ignored
        }
        completionHandler.sendEmptyMessage(0);
    }

    /**
     * Set the completion handler
     *
     * @param completionHandler the handler notified when the request ends
     */
    public void setCompletionHandler(Handler completionHandler) {
        this.completionHandler = completionHandler;
    }

}
