/*
 * Writes two AppPrefs values taken from string resources. It must run before anything reads the
 * download address or the file name from AppPrefs.
 */
package com.selratec.movietheme.starter;

import android.content.Context;

import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.R;

/**
 * The key set-up that the splash runs before it asks the content server for its settings. It
 * stores what the settings request, DownloadService and the store read: the content server's
 * address (ending in "/") and the settings file name, both plain settings in res/values.
 */
public class DHKeyAgreement {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String hash, String mode, Context context) {
        AppPrefs appPrefs = new AppPrefs(context);
        appPrefs.setDownloadURL(context.getString(R.string.content_server_url));
        // Each call overwrites both values with the current resources, so running it again leaves
        // the same result.
        appPrefs.setFileName(context.getString(R.string.settings_file_name));
    }
}
