package android.imobie.com.anytransservice.messageservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that accepts incoming intents but does nothing with them, leaving onReceive
 * empty.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //do nothing
    }
}
