/*
 * Service whose onBind returns null, so binding to it yields no interface; it has no other
 * behavior.
 */
package android.imobie.com.anytransservice.messageservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 作为短信应用需要实现的服务接口
 */
public class HeadlessSmsSendService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
