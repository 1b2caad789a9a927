/*
 * Shows an HTML page in a WebView with zoom and caching turned off, and hides a version panel
 * behind a tap target. The WebView is configured first, and then URLUtils loads the page into it.
 * Each tap on the hidden view goes to one OnTripleClickListener, which counts taps and their
 * timing. Three taps inside the time window open a dialog that cannot be cancelled, showing the
 * version code and the YNPClient unique ID.
 */
package com.telsavel.android.michelintraffic.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.fragment.AlertDialogFragment;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.utils.StringUtils;
import com.telsavel.android.michelintraffic.utils.URLUtils;

import fr.sophiacom.ynp.androidlib.YNPClient;

/**
 * Class pour l'affichage a propos
 */
public class AboutActivity extends LifeCycleFragmentActivity {
	private static String FILENAME = "about.html";
	public static final String VERSION_INFO_FILENAME = "version.info";

	private WebView webview;

	private View hiddenView;

	/**
	 * Longest span in milliseconds allowed from the first tap to the third for the version dialog
	 * to open.
	 */
	private static final long TRIPLE_CLICK_DELAY = 500l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitity_about);
		webview = (WebView) findViewById(R.id.about_web_view);
		hiddenView = findViewById(R.id.hiddenView);

		// Settings are applied before the page is loaded so that the no-cache mode already covers
		// that first load.
		setupWebView();
		URLUtils.displayHtmlContentInWebView(this, FILENAME, webview);

		hiddenView.setOnClickListener(new OnTripleClickListener());
	}

	/**
	 * initialise les parametres de la WebView
	 * 
	 */
	public void setupWebView() {
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		final WebSettings webSettings = webview.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * One instance serves every tap, so countClick and startClickTime carry over from one tap to
	 * the next.
	 */
	private class OnTripleClickListener implements View.OnClickListener {

		private long startClickTime = 0l;
		private int countClick = 0;

		@Override
		public void onClick(View arg0) {
			// A first tap, or a tap more than 500 ms after the window began, restarts the window
			// at the current time. Taps at 0, 200 and 450 ms open the dialog. Taps at 0, 300 and
			// 600 ms leave the count at 1, with a new window starting at 600.
			if (countClick == 0 || (System.currentTimeMillis() - startClickTime) > TRIPLE_CLICK_DELAY) {
				countClick = 0;
				startClickTime = System.currentTimeMillis();
			}

			countClick++;

			if (countClick >= 3) {
				// The count goes back to zero on every third tap whatever its timing, so a fourth
				// quick tap begins a new series.
				countClick = 0;
				if ((System.currentTimeMillis() - startClickTime) <= TRIPLE_CLICK_DELAY) {
					displayInfosVersion();
				}
			}

		}

	}

	private void displayInfosVersion() {
		final StringBuilder infos = new StringBuilder();
		final String lineSeparator = StringUtils.NL;

		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The dialog text is the version code on its own line, followed by the YNP_ID line.
			infos.append(packageInfo.versionCode).append(lineSeparator);
			infos.append(String.format("YNP_ID : %s\n", YNPClient.getUniqueID(getApplicationContext())));

			displayAlertDialog(infos.toString());
		} catch (PackageManager.NameNotFoundException e) {
			MLog.e("TAG", "displayInfosVersion", e);
		}

	}

	private void displayAlertDialog(final String content) {
		final AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance("VERSION", "Info Version", content, R.drawable.ic_launcher);
		dialogFragment.setCancelable(false);
		dialogFragment.show(getSupportFragmentManager(), "VERSION");
	}

}
