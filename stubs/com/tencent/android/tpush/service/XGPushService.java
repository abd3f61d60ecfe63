// Stand-in for the Tencent push SDK's XGPushService: the push service the game starts by hand; a
// plain started Service with no binding (no push connection is kept here).
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
