/*
 * Base of every request: subclasses supply the base, the path and the arguments, and a parser
 * turns the body into T. executeAsynchronously builds the URL, stores the handler and an HttpGet
 * under the object lock, and runs the GET on a new thread. execute parses the body and checks the
 * status, and deliver posts the outcome to the main looper. The done flag, guarded by the same
 * lock, makes deliver and abort exclusive: whichever sets it first is the only outcome the handler
 * hears. Each call creates, and shuts down, its own HTTP client.
 */
package com.telsavel.android.libvmapiclient;

import android.os.Handler;
import android.os.Looper;

import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A request to one of the app's servers. The URL is "http://" + base + "/" + specific part + "?"
 * + arguments; the call runs on its own thread, the answer goes through the response parser, and
 * the handler hears the outcome (finish, error or cancel) once, on the main thread.
 *
 * @param <T> what the parser makes of the answer
 */
public abstract class APIRequest<T>
{
    /**
     * Hears the outcome of a request, on the main thread.
     */
    public interface APIRequestHandler<T>
    {
        void onFinish(APIRequest<T> request, T responseObject);

        void onCancel(APIRequest<T> request);

        void onError(APIRequest<T> request, Exception exception);
    }

    private static final String SCHEME = "http://";

    /**
     * Applied to connecting and to each wait for data, so a stalled server fails after 30 seconds
     * at either stage.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * May be null; execute then skips the body and returns null on a 2xx status.
     */
    private APIResponseParser<T> responseParser;

    /**
     * Replaced on each executeAsynchronously call, and read under the lock by deliver and abort.
     */
    private APIRequestHandler<T> handler;

    /**
     * The GET in flight, kept so abort can stop it; null until the first execution.
     */
    private HttpGet httpGet;

    /**
     * Set once the handler has heard the outcome (or the request is aborted), so it hears only one.
     */
    private boolean done;

    /**
     * @return host and path of the server, without scheme.
     */
    public abstract String getURLBase();

    /**
     * @return the path of this request below the base.
     */
    public abstract String getURLSpecificPart();

    /**
     * @return the arguments, a new mutable map that subclasses add to.
     */
    public Map<String, List<String>> getURLArguments()
    {
        // HashMap order does not matter, because getRequestURL sorts the keys.
        return new HashMap<String, List<String>>();
    }

    public String getRequestURL()
    {
        StringBuilder url = new StringBuilder(SCHEME).append(getURLBase());
        String specificPart = getURLSpecificPart();
        if (specificPart != null && specificPart.length() > 0)
        {
            if (!specificPart.startsWith("/") && url.charAt(url.length() - 1) != '/') url.append('/');
            url.append(specificPart);
        }
        // Sorted, so the same request always gives the same URL.
        char separator = '?';
        // Example: {"width":["10"], "authKey":["k"]} gives "?authKey=k&width=10"; the separator
        // becomes & after the first pair.
        for (Map.Entry<String, List<String>> argument : new TreeMap<String, List<String>>(getURLArguments()).entrySet())
        {
            // Null lists and null values are skipped, so an argument without a value does not
            // appear in the URL.
            if (argument.getValue() == null) continue;
            for (String value : argument.getValue())
            {
                if (value == null) continue;
                // Keys and values are form-encoded: a space becomes "+" and "a:b" becomes "a%3Ab".
                url.append(separator).append(encode(argument.getKey())).append('=').append(encode(value));
                separator = '&';
            }
        }
        return url.toString();
    }

    private static String encode(String text)
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform supports UTF-8, so this cannot happen; wrapping it keeps callers
            // free of a checked exception.
            throw new IllegalStateException(e);
        }
    }

    protected HttpClient getHttpClient()
    {
        // A new client is created per call; whoever takes it shuts down its connection manager, as
        // execute and the subclasses do.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        return client;
    }

    public void setResponseParser(APIResponseParser<T> responseParser)
    {
        this.responseParser = responseParser;
    }

    public APIResponseParser<T> getResponseParser()
    {
        return responseParser;
    }

    /**
     * Runs the request on its own thread; the handler hears the outcome on the main thread.
     */
    public void executeAsynchronously(APIRequestHandler<T> handler)
    {
        // Resets done so the request can be run again after an earlier outcome, and replaces the
        // stored GET with one for the current URL.
        synchronized (this)
        {
            this.handler = handler;
            done = false;
            httpGet = new HttpGet(getRequestURL());
        }
        // Local copy, so the worker uses this run's GET even if a later execution replaces the
        // field.
        final HttpGet get = httpGet;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Both outcomes go through deliver, so the handler always runs on the main
                    // thread.
                    deliver(execute(get), null);
                }
                catch (Exception e)
                {
                    deliver(null, e);
                }
            }
        }, "APIRequest").start();
    }

    private T execute(HttpGet get) throws Exception
    {
        HttpClient client = getHttpClient();
        try
        {
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // Only 2xx counts as success: a 404 with a JSON body still ends as an exception.
            boolean success = status >= 200 && status < 300;
            T result = null;
            if (entity != null && responseParser != null)
            {
                try
                {
                    // The parser reads the error an answer carries in its body, whatever the status.
                    result = responseParser.handleResponseEntity(entity);
                }
                catch (Exception e)
                {
                    // On a 2xx status any parse error becomes the outcome. On other statuses only
                    // APIFrontException is kept, and other parse failures fall through to the
                    // HttpResponseException below. Example: a 500 with an HTML body fails JSON
                    // parsing and yields HttpResponseException with status 500.
                    if (success || e instanceof APIFrontException) throw e;
                }
            }
            if (!success)
            {
                // Reached on a non-2xx status when the parser returned normally or failed with
                // something other than APIFrontException; any parsed result is discarded.
                throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
            }
            return result;
        }
        finally
        {
            // Runs on every path, freeing the client created for this call.
            client.getConnectionManager().shutdown();
        }
    }

    private void deliver(final T result, final Exception exception)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                APIRequestHandler<T> lcHandler;
                synchronized (APIRequest.this)
                {
                    // An aborted request has already told its handler.
                    if (done) return;
                    done = true;
                    lcHandler = handler;
                }
                // Without a handler the outcome is dropped, though done stays set.
                if (lcHandler == null) return;
                if (exception == null)
                {
                    lcHandler.onFinish(APIRequest.this, result);
                }
                else
                {
                    lcHandler.onError(APIRequest.this, exception);
                }
            }
        });
    }

    /**
     * Stops a running request: its handler hears onCancel (on the main thread) and no other outcome.
     * Does nothing on a request that is not running.
     */
    public void abort()
    {
        final APIRequestHandler<T> lcHandler;
        synchronized (this)
        {
            // Nothing to cancel when the request never started or its outcome is already decided.
            if (done || httpGet == null) return;
            done = true;
            lcHandler = handler;
            // Aborting the GET makes the worker's execute fail; that failure reaches deliver,
            // which sees done and drops it, so only onCancel is heard.
            httpGet.abort();
        }
        if (lcHandler == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                lcHandler.onCancel(APIRequest.this);
            }
        });
    }
}
