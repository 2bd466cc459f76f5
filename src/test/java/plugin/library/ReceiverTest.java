/*
 * Robolectric tests that send install-referrer broadcasts, then read the ReferrerReceiver file in
 * the documents directory to check it holds the first utm_source value or is left empty.
 */
package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaEnvironment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String broadcast(String referrer) throws Exception {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        context.sendBroadcast(intent);
        // Delivery runs on the main looper, so idling it lets the broadcast be handled before the
        // file is read.
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(CoronaEnvironment.getDocumentsDirectory(context), "ReferrerReceiver");
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void writesFirstUtmSource() throws Exception {
        // utm_source appears twice, so expecting "ads" shows the first value wins.
        assertEquals("ads", broadcast("utm_medium=cpc&utm_source=ads&utm_source=mail"));
    }

    @Test
    public void rewritesFileEmptyWithoutUtmSource() throws Exception {
        // Writing "ads" first means an empty result proves the file was overwritten.
        broadcast("utm_source=ads");
        assertEquals("", broadcast("utm_medium=cpc"));
        broadcast("utm_source=ads");
        // A null referrer sends the intent with no extra at all.
        assertEquals("", broadcast(null));
    }
}
