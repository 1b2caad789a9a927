/*
 * Logs in by POSTing the request's arguments as a URL-encoded form instead of a query string.
 * execute builds the URL from the base and the specific part, and flattens getURLArguments into
 * form pairs; those arguments include the callback name. It then runs the POST on a new thread.
 * The body goes to an AccountParser constructed with a wrapper callback that reposts each outcome
 * to the main looper. Transport failures take the same route, and the HTTP client is shut down on
 * every path.
 */
package com.telsavel.android.libmymichelinaccount.network.request;

import android.os.Handler;
import android.os.Looper;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.network.parser.AccountParser;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountAbstractRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Signs a user in: the email and the password (Base64) are POSTed as a form to the login path; the
 * server answers in the JSONP form "IamNotJs(...)" that {@link AccountParser} reads, with the
 * account or an error. The callback hears the outcome on the main thread.
 */
public class APIRestAccountLoginPostRequest extends APIRestAccountAbstractRequest<MMAAccount> {

	/**
	 * Hears the outcome of the login.
	 */
	public interface AccountLoginCallback {
		void onFinish(MMAAccount account);

		void onError(Exception exception);
	}

	private static final String URL_SPECIFIC_PART = "apir/1/myvm.json/login";
	private static final String CALLBACK = "callback";

	/**
	 * Stores the account in the field inherited from the parent request class.
	 */
	public APIRestAccountLoginPostRequest(final MMAAccount account) {
		this.account = account;
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> arguments = super.getURLArguments();
		List<String> callback = new ArrayList<String>();
		// Passes AccountParser's callback name, so the JSONP wrapper in the answer matches the one
		// the parser reads.
		callback.add(AccountParser.callBackJS);
		arguments.put(CALLBACK, callback);
		return arguments;
	}

	@Override
	protected boolean isPasswordRequired() {
		// Tells the parent class that this request needs the password.
		return true;
	}

	/**
	 * Sends the login on its own thread; the callback is told on the main thread.
	 */
	public void execute(final AccountLoginCallback callback) {
		// Built by hand rather than with getRequestURL, because the arguments travel in the body
		// and must stay out of the query string.
		final String url = "http://" + getURLBase() + "/" + getURLSpecificPart();
		final List<NameValuePair> form = new ArrayList<NameValuePair>();
		// Each value of a multi-valued argument becomes its own form pair under the same key.
		for (Map.Entry<String, List<String>> argument : getURLArguments().entrySet()) {
			for (String value : argument.getValue()) {
				form.add(new BasicNameValuePair(argument.getKey(), value));
			}
		}
		// Wraps the caller's callback, so whichever outcome the parser or the catch block reports
		// reaches the caller on the main thread.
		final AccountLoginCallback mainThreadCallback = new AccountLoginCallback() {
			@Override
			public void onFinish(final MMAAccount result) {
				post(new Runnable() {
					@Override
					public void run() {
						callback.onFinish(result);
					}
				});
			}

			@Override
			public void onError(final Exception exception) {
				post(new Runnable() {
					@Override
					public void run() {
						callback.onError(exception);
					}
				});
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = getHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					HttpResponse response = client.execute(post);
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					// The parser is built only for its effect: it receives the wrapper callback
					// and the raw body, and the instance is not kept.
					new AccountParser<MMAAccount>(mainThreadCallback, body);
				} catch (Exception e) {
					// Network, encoding and parser-constructor exceptions all end here, so the
					// caller hears them through onError.
					mainThreadCallback.onError(e);
				} finally {
					// Shutting down the connection manager frees the client created for this one
					// call, whether the call succeeded or failed.
					client.getConnectionManager().shutdown();
				}
			}
		}, "AccountLogin").start();
	}

	private static void post(final Runnable runnable) {
		// A new Handler on the main looper is made for each post, so this works from any thread
		// because it targets the main looper explicitly.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
