// Stand-in for the Corona engine's class, which is not rebuilt here: the one member Receiver calls.
package com.ansca.corona;

import android.content.Context;

import java.io.File;

public class CoronaEnvironment {
    public static File getDocumentsDirectory(Context context) {
        return context.getFilesDir();
    }
}
