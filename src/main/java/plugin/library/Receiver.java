/*
 * Handles the Play Store install-referrer broadcast by pulling the utm_source value out of the
 * referrer extra and writing it to a file named ReferrerReceiver in the Corona documents
 * directory. If there is no referrer or no utm_source pair, an empty file is written.
 */
package plugin.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Referrerレシーバー
 */
public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Stays empty unless a utm_source pair is found, so an empty string is what gets written
        // in that case.
        String content = "";
        if (action != null && TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER")) {
            try {
                String referrer = intent.getStringExtra("referrer");
                if (referrer != null) {
                    Log.i("ReferrerReceiver", referrer);
                    String[] params = referrer.split("&");
                    for (String p : params) {
                        // Only the first utm_source pair is used. For
                        // "utm_source=abc&utm_medium=x", the split gives two parts, the first
                        // matches, and the content becomes "abc".
                        if (p.startsWith("utm_source=")) {
                            content = p.substring("utm_source=".length());
                            Log.i("ReferrerReceiver", content);
                            break;
                        }
                    }
                } else {
                    Log.i("ReferrerReceiver", "acmeplay");
                }

                String filename = "ReferrerReceiver";
                String filepath = CoronaEnvironment.getDocumentsDirectory(context).toString();
                try {
                    File file = new File(filepath, filename);
                    // The stream is opened without append, so each broadcast replaces the earlier
                    // value. Try-with-resources closes the stream even if the write fails.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(content.getBytes());
                    }
                    Log.i("ReferrerReceiver", content);
                    Log.i("ReferrerReceiver", "success");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("ReferrerReceiver", "failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
