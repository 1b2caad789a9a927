package com.telsavel.android.michelintraffic.rating;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsavel.android.michelintraffic.MSRApplication;
import com.telsavel.android.michelintraffic.R;

/**
 * Utility to send Mail
 */
public final class MailSender {
    private static final String[] MTP_EMAIL = {"feedback@example.com"};

    /**
     * Send an mail
     * @param context the context
     */
    public static void sendMailIntent(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // Limits the chooser to apps that handle mail messages.
        i.setType("message/rfc822");
        // EXTRA_EMAIL expects a String array, not a single String.
        i.putExtra(Intent.EXTRA_EMAIL, MTP_EMAIL);
        i.putExtra(Intent.EXTRA_SUBJECT, getSubject(context));
        i.putExtra(Intent.EXTRA_TEXT, getMessage(context));
        context.startActivity(Intent.createChooser(i, null));
    }

    /**
     * Get the subject
     * @param context the context
     * @return the subject
     */
    private static String getSubject(Context context) {
        return context.getString(R.string.new_rating_mail_object);
    }

    /**
     * Get the message
     * @param context the context
     * @return the message
     */
    private static String getMessage(Context context) {
        // The leading newline leaves the first line empty, above the device name, version code and
        // SDK level.
        StringBuilder message = new StringBuilder();
        message.append("\n");
        message.append(MSRApplication.getDeviceName());
        message.append("\nApplication Version ");
        message.append(MSRApplication.getApplicationVersionCode(context));
        message.append("\nAndroid ").append(Build.VERSION.SDK_INT);

        return message.toString();
    }
}
