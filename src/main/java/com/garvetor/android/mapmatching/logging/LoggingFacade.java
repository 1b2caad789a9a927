package com.garvetor.android.mapmatching.logging;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import com.garvetor.android.mapmatching.community.NewMapMatchedInstructionsEvent;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityLocationWrapper;
import com.garvetor.android.mapmatching.utils.DateUtils;
import com.garvetor.android.mapmatching.utils.FilesUtils;
import com.garvetor.android.mapmatching.utils.HttpUtils;
import com.garvetor.android.utils.MLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cette classe est destinée à gérer les services de logging.<br/>
 * Cette classe n'a aucune connaissance sur le service de loggage proprement dit, ni sur les objets à logguer.
 */

public class LoggingFacade implements ServiceConnection {

    private static final String TAG = "LoggingFacade";

    // Définition d'une constante pour indiqué un répertoire pour l'export de JSON.
    private static final String JSON_DIRECTORY = "json_exported";

    // Définition d'une instance statique pour le LoggingFacade.
    private static LoggingFacade instance = null;

    /**
     * Gates every operation of the facade. When false, start, stop, bind, unbind, persist and
     * clear all do nothing. It is read on each call, so set it before binding; turning it off
     * after a bind makes the later unbind skip unbindService.
     */
    public static boolean IS_LOGGING_ACTIVATE_BY_DEFAULT = false;

    /** Upload addresses of the roaming (NavTools) and guidance (ItiTools) sessions, set at start. */
    public static String NAV_TOOLS_URL;
    public static String ITI_TOOLS_URL;



    /***
     * Constructeur privé évitant l'instanciation directe : singleton.
     */
    private LoggingFacade() {

    }

    /**
     * Retourne l'instance du facade
     *
     * @return retourne une instance unique pour le facade de logging
     */
    public static LoggingFacade getInstance() {
        // Not synchronized: call getInstance from a single thread, such as the main thread.
        if (null == instance) {
            instance = new LoggingFacade();
        }

        return instance;
    }

    /**
     * Cette méthode retourne un fichier à partir d'un context pour exporter un storing JSON.
     *
     * @return un fichier initialisé pour un répertoire et un nom définie : similaire à roaming_<yyyyMMddHHmmss>.json
     */
    private static File getFileForExportJson(Context context) {
        File retFile = null;

        // Récupère le répertoire (il est créée si inexistant).
        retFile = context.getExternalFilesDir(JSON_DIRECTORY);
        // getExternalFilesDir returns null when external storage is unavailable. In that case the
        // file is made from the name alone.
        if (null != retFile && !retFile.exists()) {
            retFile.mkdirs();
        }

        // The name has one-second resolution, so two exports within the same second get the same
        // file name.
        String dateForFileName = DateUtils.getDateFormat_yyyyMMddHHmmss().format(new Date());
        retFile = new File(retFile, "roaming_" + dateForFileName + ".json");
        return retFile;
    }

    /**
     * Méthode appelée à la réception d'un NewMapMatchedInstructionsEvent.<br/>
     * Persiste chacune des instructions dans le journal de log.
     *
     * @param event L'evenement ayant déclaré appelé la méthode.
     */
    public void onEvent(NewMapMatchedInstructionsEvent event) {
        List<CommunityBaseInstruction> communityBaseInstructions = event.getCommunityBaseInstructions();
        // Instructions are persisted one by one in list order. An empty list logs nothing.
        for (CommunityBaseInstruction communityBaseInstruction : communityBaseInstructions) {
            this.persistObject(communityBaseInstruction);
        }
    }

    /**
     * Met à jour le flux de la trace
     *
     * @param communityLocationWrapper POJO
     */
    public void onEvent(CommunityLocationWrapper communityLocationWrapper) {
        this.persistObject(communityLocationWrapper);
    }


    /**
     * Met à jour le flux log avec la localisation brut
     */
    public void onEvent(Location location) {
        this.persistObject(location);
    }




    /**
     * Cette méthode exécute un start sur le service de logging spécifié en paramètre.
     */
    public void startLoggingService(Context ctx, Class<? extends Service> loggingServiceClass) {
        if (IS_LOGGING_ACTIVATE_BY_DEFAULT) {
            ctx.startService(new Intent(ctx, loggingServiceClass));
        }
    }

    /**
     * Cette méthode arrête le service de logging spécifié en paramètre.
     */
    public void stopLoggingService(Context ctx, Class<? extends Service> loggingServiceClass) {
        if (IS_LOGGING_ACTIVATE_BY_DEFAULT) {
            ctx.stopService(new Intent(ctx, loggingServiceClass));
        }
    }

    /**
     * Bind class to logger if active.
     *
     * @param loggingServiceClass the logging service class
     */
    public void bindClassToLoggerIfActive(Context ctx, Class<? extends Service> loggingServiceClass) {
        if (IS_LOGGING_ACTIVATE_BY_DEFAULT) {
            // The singleton is the ServiceConnection, so loggingServiceSelected is set later, in
            // onServiceConnected. Objects persisted before that are dropped.
            ctx.bindService(new Intent(ctx, loggingServiceClass), instance, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Cette méthode détache le contexte du service de logging.
     */
    public void unbindClassToLoggerIfActive(Context ctx) {
        if (IS_LOGGING_ACTIVATE_BY_DEFAULT) {
            // Must receive the same connection that was passed to bindService. Unbinding without a
            // prior bind throws IllegalArgumentException.
            ctx.unbindService(instance);
        }
    }


    /**
     * Cette méthode persiste un objet via le service de logging sélectionné.
     *
     * @param objectToLog Un objet à logguer
     */
    public void persistObject(Object objectToLog) {
        // Objects are dropped, not queued, while logging is off or no service is connected.
        if (IS_LOGGING_ACTIVATE_BY_DEFAULT && loggingServiceSelected != null) {
            loggingServiceSelected.persistObject(objectToLog);
        }
    }

    /**
     * Clear le contenu de la session en cours
     */
    public void clearSession() {
        if (IS_LOGGING_ACTIVATE_BY_DEFAULT && loggingServiceSelected != null) {
            loggingServiceSelected.clearSession();
        }
    }


    /**
     * Set only in onServiceConnected and cleared on disconnect. It can also be null after
     * connecting if the weakly held service was already collected.
     */
    private LoggingServiceInterface loggingServiceSelected;

    @SuppressWarnings("unchecked")
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only holds when the service's onBind returns a LocalServiceBinderWeak over a
        // LoggingServiceInterface. Any other binder throws ClassCastException here.
        final LocalServiceBinderWeak<LoggingServiceInterface> binder = (LocalServiceBinderWeak<LoggingServiceInterface>) service;
        loggingServiceSelected = binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the connection to the service is lost. Later persist calls are dropped until
        // it reconnects.
        loggingServiceSelected = null;
    }

    /**
     * Export la session en cours au format JSON dans un fichier.
     * Le fichier est enregistré dans le local
     */
    public void exportSessionToFile(Context ctx, LoggingSessionInterface session) {
        // The JSON is built before the file is opened, so an exception from getJson reaches the
        // caller and no file is created.
        String jsonSession = session.getJson().toString();

        RandomAccessFile randomAccessFile = null;
        try {
            // Mode "rw" creates the file if it does not exist.
            randomAccessFile = new RandomAccessFile(getFileForExportJson(ctx), "rw");
            randomAccessFile.write(jsonSession.getBytes());
        } catch (IOException e) {
            MLog.e(TAG, "Unable to write file", e);
        } catch (Exception e) {
            MLog.e(TAG, "Unknowned Exception", e);

        } finally {
            // Close errors are ignored. A failed write has already been logged above.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                }
            }
        }
        // Runs even when the write failed, so the export folder is rescanned either way.
        FilesUtils.notifyExplorer(ctx, ctx.getExternalFilesDir(JSON_DIRECTORY));
    }


    /**
     * Writes the session to a local file, then posts it form-encoded on a background task. The
     * result is reported on the main thread by a toast and the listener.
     */
    public void uploadSessionToNavTools(final Context ctx, final LoggingSessionInterface session, final UploadSessionListener listener) {

        AsyncTask<Void, Void, Void> uploadTask = new AsyncTask<Void, Void, Void>() {


            public boolean uploadOK = false;
            public String errorMessage;

            @Override
            protected Void doInBackground(Void... params) {
                // Body shape: json=<URL-encoded
                // JSON>&uniqueID=<id>&timestamp=<seconds>&name=<name>. Only the json value is
                // URL-encoded here.
                String postModel = "json=%s&uniqueID=%s&timestamp=%s&name=%s";

                uploadOK = false;
                errorMessage = "Erreur lors de l'upload";

                // Runs on the background thread before the POST, so the local copy exists even if
                // the upload then fails.
                exportSessionToFile(ctx, session);

                HttpUtils httpHelper = new HttpUtils();
                try {
                    String encodeString = URLEncoder.encode(session.getJson().toString(), "UTF-8");
                    String post = String.format(postModel, encodeString, session.getUniqueID(), session.getTimestampInSecond(), session.getName());
                    String serviceUrl = NAV_TOOLS_URL;
                    org.apache.http.HttpResponse response = httpHelper.performPost(serviceUrl, post);
                    String result = EntityUtils.toString(response.getEntity());
                    // A response whose text contains "error" is read as {"error":{"message":...}},
                    // and that message is shown in the toast.
                    if (result.contains("error")) {
                        errorMessage = ((JSONObject) new JSONObject(result).get("error")).getString("message");
                        return null;
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Network failures leave uploadOK false, so the default message is shown.
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                uploadOK = true;
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // onPostExecute runs on the main thread after doInBackground, where toasts and UI
                // callbacks are allowed.
                if (uploadOK) {
                    Toast.makeText(ctx, "Upload OK", Toast.LENGTH_SHORT).show();
                    if (listener != null) {

                        listener.uploadOK();
                    }
                } else {
                    Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
                    if (listener != null) {

                        // The listener always receives an empty string. The error text appears
                        // only in the toast.
                        listener.uploadErreur("");
                    }
                }
            }
        };
        // An AsyncTask runs once, so each call builds and starts a new task.
        uploadTask.execute();
    }

    /**
     * Same flow as uploadSessionToNavTools, but with no local export and an extra destinationName
     * field taken from getDisplayName.
     */
    public void uploadSessionToItiTools(final Context ctx, final LoggingSessionInterface session, final UploadSessionListener listener) {

        AsyncTask<Void, Void, Void> uploadTask = new AsyncTask<Void, Void, Void>() {

            public boolean uploadOK = false;
            public String errorMessage;

            @Override
            protected Void doInBackground(Void... params) {
                String postModel = "json=%s&uniqueID=%s&timestamp=%s&name=%s&destinationName=%s";

                uploadOK = false;
                errorMessage = "Erreur lors de l'upload";

                HttpUtils httpHelper = new HttpUtils();
                try {
                    String encodeString = URLEncoder.encode(session.getJson().toString(), "UTF-8");
                    String post = String.format(postModel, encodeString, session.getUniqueID(), session.getTimestampInSecond(), session.getName(), session.getDisplayName());
                    String serviceUrl = ITI_TOOLS_URL;
                    org.apache.http.HttpResponse response = httpHelper.performPost(serviceUrl, post);
                    String result = EntityUtils.toString(response.getEntity());
                    if (result.contains("error")) {
                        errorMessage = ((JSONObject) new JSONObject(result).get("error")).getString("message");
                        return null;
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                uploadOK = true;
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (uploadOK) {
                    Toast.makeText(ctx, "Upload OK", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.uploadOK();
                    }
                } else {
                    Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.uploadErreur("");
                    }
                }
            }
        };
        uploadTask.execute();
    }

}
