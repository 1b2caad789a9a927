/*
 * Shows the terms of use from the local file cgu.html in a WebView and reports when they are
 * accepted. onCreateView configures the WebView, loads the file through URLUtils, and wires the
 * accept button to post an AcceptanceCGUEvent on the shared bus. Whichever subscriber handles that
 * event decides what follows.
 */
package com.telsavel.android.michelintraffic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garvetor.android.mapmatching.utils.BusProvider;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.MainActivity;
import com.telsavel.android.michelintraffic.utils.URLUtils;

public class CGUFragment extends Fragment {

	private static final String FILENAME = "cgu.html";
    /**
     * Set in onCreateView; setupWebView needs it non-null.
     */
    WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_cgu, container, false);

        webview = (WebView)view.findViewById(R.id.about_web_view);
        // Settings are applied before loading, so the zoom and cache rules already hold for the
        // first display.
        setupWebView();
        URLUtils.displayHtmlContentInWebView(getActivity(),FILENAME,webview);

        view.findViewById(R.id.bt_accept_cgu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new MainActivity.AcceptanceCGUEvent());
			}
		});
		return view;
	}

    public void setupWebView() {
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(false);
        // With the app cache off and LOAD_NO_CACHE, each display reads the file afresh.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
