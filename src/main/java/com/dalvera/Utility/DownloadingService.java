/*
 * Declares a Service that defines no behavior beyond refusing binding, since onBind returns null.
 */
package com.dalvera.Utility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class DownloadingService extends Service{

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
