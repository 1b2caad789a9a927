/*
 * Speaks text through the Android TextToSpeech engine from one shared instance that is tied to
 * whichever FragmentActivity last called getInstance. getInstance swaps in the activity and calls
 * createTts, which builds a new engine only when voice is turned on and either the last setup did
 * not succeed or the default locale differs from the one last applied. The engine reports back
 * through onInit, which picks a locale and checks its language data. When data is missing or there
 * is no engine, a dialog is shown and the instance registers on the event bus, so the onEvent
 * handlers can start the data install or turn voice off, then unregister. Voice and speaker
 * choices persist in a private SharedPreferences file, and play only speaks while enabled is true.
 */
package com.garvetor.android.catalogui.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.bluetooth.BluetoothUtils;
import com.garvetor.android.catalogui.fragment.AlertDialogFragment;
import com.garvetor.android.mapmatching.utils.BusProvider;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechPlayer implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener
{
    /**
     * Passed as the last argument when the no-engine dialog is built.
     */
    private static final long NO_TTS_DIALOG_DELAY = 10000;
    private static final String TTS_PREFERENCES_NAME = "com.garvetor.android.catalogui.util.tts";
    private static final String TTS_ENABLED_KEY = "TTS_ENABLED_KEY";
    private static final String AUDIO_ON_SPEAKER = "AUDIO_ON_SPEAKER";

    private static final String INSTALL_TAG = "install_tag";
    private static final String ERROR_TAG = "error_tag";

    /**
     * Shared instance; shutdown sets it back to null so the next getInstance builds a fresh
     * player.
     */
    private static TextToSpeechPlayer textToSpeechPlayer;

    private FragmentActivity activity;
    private Context context;
    /**
     * Becomes true only once onInit or onActivityResult confirms usable language data; play
     * refuses to speak and createTts rebuilds while it is false.
     */
    private boolean enabled = false;
    private TextToSpeech textToSpeech;
    /**
     * The locale onInit asked for, kept so onActivityResult can check it again after an install.
     */
    private Locale usedLocale;
    /**
     * The locale actually passed to setLanguage, which is English when the fallback was used;
     * createTts compares it with the default locale, so after a fallback the two differ and every
     * getInstance rebuilds the engine.
     */
    private Locale previouslyUsedLocale;
    private boolean isPlayingPhaseMessage;
    /**
     * Request code for the install-data activity; the host activity has to forward its result to
     * onActivityResult with this code.
     */
    static final int INSTALL_LANG_CODE = 2599;

    private TextToSpeechPlayer(FragmentActivity activity)
    {
        // Only the first construction checks for null; later getInstance calls pass their activity
        // straight to setActivity.
        if (activity == null) { throw new InstantiationError("Should have a not null activity as parameter"); }
        setActivity(activity);
        this.context = activity.getApplicationContext();
    }

    /**
     * Every call runs createTts, but createTts returns without doing anything when the engine is
     * already set up for the current default locale.
     */
    public static TextToSpeechPlayer getInstance(FragmentActivity activity)
    {
        if (textToSpeechPlayer == null)
        {
            textToSpeechPlayer = new TextToSpeechPlayer(activity);
        }
        else
        {
            textToSpeechPlayer.setActivity(activity);
        }
        textToSpeechPlayer.createTts();
        return textToSpeechPlayer;
    }

    public static boolean isVocalActivated(Context context)
    {
        // Voice counts as on when the key has never been written.
        return context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(TTS_ENABLED_KEY, true);
    }

    public static void saveVocalActivation(Context context, boolean vocalActivated)
    {
        // commit writes synchronously, so a following isVocalActivated already sees the new value.
        context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(TTS_ENABLED_KEY, vocalActivated).commit();
    }

    public static boolean isAudioOnSpeaker(Context context)
    {
        return context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(AUDIO_ON_SPEAKER, true);
    }

    public static void saveAudioOption(Context context, boolean audioOnSpeaker)
    {
        context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(AUDIO_ON_SPEAKER, audioOnSpeaker).commit();
    }

    public boolean isVocalActivated()
    {
        return isVocalActivated(context);
    }
    public boolean isAudioOnSpeaker()
    {
        return isAudioOnSpeaker(context);
    }

    void createTts()
    {
        // Example: after a successful setup in French with the default still French, nothing
        // happens; if the default switches to German, the old engine is shut down and a new one is
        // built.
        if (isVocalActivated(context) && activity != null && (!enabled || !Locale.getDefault().equals(previouslyUsedLocale)))
        {
            // Reset before the engine is rebuilt so play stays silent until onInit reports
            // success.
            enabled = false;
            if (textToSpeech != null)
            {
                textToSpeech.shutdown();
            }
            textToSpeech = new TextToSpeech(context, this);
            textToSpeech.setOnUtteranceCompletedListener(this);
        }
    }

    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            // Passes true for shouldOpenStore so that missing data offers an install instead of
            // turning voice off at once.
            usedLocale = LocaleUtils.checkIfLocaleIsSupportedOtherwiseReturnEnglish(Locale.getDefault());
            enabled = checkIfDataLanguageIsAvailable(textToSpeech, usedLocale, true);
        }
        else
        {
            // Init failed, so voice is switched off in preferences and later createTts calls will
            // not try again.
            informUserVocalDesactivated();
        }
    }

    public boolean isPlayingPhaseMessage()
    {
        return isPlayingPhaseMessage;
    }

    public void setPlayingPhaseMessage(boolean isPlayingPhaseMessage)
    {
        this.isPlayingPhaseMessage = isPlayingPhaseMessage;
    }

    private void informUserVocalDesactivated()
    {
        openNoTtsDialog();
        saveVocalActivation(context, false);
    }

    /**
     * Returns true and applies the locale only when the engine can use it; a null engine or locale
     * gives false with no dialog.
     */
    public boolean checkIfDataLanguageIsAvailable(TextToSpeech textToSpeech, Locale locale, boolean shouldOpenStore)
    {
        boolean resultOk = false;
        if (textToSpeech != null && locale != null)
        {
            switch (textToSpeech.isLanguageAvailable(locale)) {
                // For an unsupported locale the method calls itself with English; if English is
                // missing data, that call opens the install dialog for English and the result is
                // false.
                case TextToSpeech.LANG_NOT_SUPPORTED:
                    // Fall back to English when the locale itself is not supported
                    if (!locale.equals(Locale.ENGLISH) && checkIfDataLanguageIsAvailable(textToSpeech, Locale.ENGLISH, true))
                    {
                        resultOk = true;
                        break;
                    }
                    resultOk = false;
                    break;
                // resultOk stays false here, so enabled stays false until onActivityResult checks
                // again after the install.
                case TextToSpeech.LANG_MISSING_DATA:
                    if (shouldOpenStore)
                    {
                        openLanguageDialog(locale.getDisplayLanguage());
                        break;
                    }
                    informUserVocalDesactivated();
                    break;
                case TextToSpeech.LANG_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                // Any status not handled above is treated as usable, the same as the available
                // levels.
                default:
                    resultOk = true;
                    textToSpeech.setLanguage(locale);
                    previouslyUsedLocale = locale;
                    break;
            }
        }
        return  resultOk;
    }

    private void openNoTtsDialog()
    {
        Resources res = context.getResources();
        AlertDialogFragment confirmInstallDialog = AlertDialogFragment.newInstance(ERROR_TAG
                , res.getString(R.string.tts_no_engine_title)
                , res.getString(R.string.tts_no_engine_message)
                , 0, NO_TTS_DIALOG_DELAY);
        // Registers before the dialog opens so the click events reach the onEvent handlers, which
        // unregister.
        BusProvider.getInstance().register(this);
        AlertDialogFragment.openDialog(activity, confirmInstallDialog, ERROR_TAG);
    }

    private void openLanguageDialog(String languageName)
    {
        Resources res = context.getResources();
        AlertDialogFragment confirmInstallDialog = AlertDialogFragment.newInstance(INSTALL_TAG
                , res.getString(R.string.tts_no_language_title)
                , res.getString(R.string.tts_no_language_message, languageName)
                , 0, res.getString(android.R.string.ok)
                , res.getString(R.string.tts_later), null);
        BusProvider.getInstance().register(this);
        AlertDialogFragment.openDialog(activity, confirmInstallDialog, INSTALL_TAG);
    }

    public void onEvent(AlertDialogFragment.PositiveClickEvent event)
    {
        // Only the language-install dialog starts the install; a click on any tagged dialog still
        // unregisters.
        if (event.getTag().equals(INSTALL_TAG))
        {
            openStore(INSTALL_LANG_CODE);
        }
        BusProvider.getInstance().unregister(this);
    }

    public void onEvent(AlertDialogFragment.NegativeClickEvent event)
    {
        if (event.getTag().equals(INSTALL_TAG))
        {
            // Refusing the install turns voice off in preferences, so createTts will not build an
            // engine again until it is turned back on.
            saveVocalActivation(context, false);
        }
        BusProvider.getInstance().unregister(this);
    }

    private void openStore(int requestCode)
    {
        Intent openStoreIntent = new Intent();
        // Standard TextToSpeech action that asks the engine to install voice data; the result
        // comes back to the activity under requestCode.
        openStoreIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        if (activity != null)
        {
            activity.startActivityForResult(openStoreIntent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode)
    {
        switch(requestCode)
        {
            case INSTALL_LANG_CODE:
                // resultCode is ignored, and false for shouldOpenStore means data that is still
                // missing turns voice off instead of reopening the dialog.
                enabled = checkIfDataLanguageIsAvailable(textToSpeech, usedLocale, false);
                break;
            default:
                break;
        }
    }

    public void play(String textToSpeak)
    {
        // Only this overload applies the speaker setting before speaking; the map-taking overload
        // leaves audio routing unchanged.
        BluetoothUtils.enablePhoneSpeaker(isAudioOnSpeaker());
        play(textToSpeak, null);
    }

    public void play(String textToSpeak, HashMap<String, String> paramsHashMap)
    {
        // QUEUE_FLUSH drops any utterance still queued or playing.
        play(textToSpeak, TextToSpeech.QUEUE_FLUSH, paramsHashMap);
    }

    private void play(String textToSpeak, int queueMode, HashMap<String, String> paramsHashMap)
    {
        if (!enabled || TextUtils.isEmpty(textToSpeak))
        {
            // Nothing is spoken, so no completion callback will clear the flag; it is cleared here
            // instead.
            isPlayingPhaseMessage = false;
        }
        else
        {
            textToSpeech.speak(textToSpeak, queueMode, paramsHashMap);
        }
    }

    public void shutdown()
    {
        // The engine is shut down only when enabled, but every field and the shared instance are
        // cleared either way.
        if (enabled && textToSpeech != null)
        {
            textToSpeech.shutdown();
        }
        activity = null;
        enabled = false;
        textToSpeech = null;
        usedLocale = null;
        textToSpeechPlayer = null;
    }

    void setActivity(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId)
    {
        // Android calls this only for utterances whose params carry an utterance id, so a play
        // with a null map never clears the flag here.
        isPlayingPhaseMessage = false;
    }
}
