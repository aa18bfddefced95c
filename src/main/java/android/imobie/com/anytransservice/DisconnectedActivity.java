/*
 * Screen that only shows the activity_disconnected layout, taking the title-less window from
 * BaseActivity.
 */
package android.imobie.com.anytransservice;

import android.os.Bundle;

public class DisconnectedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnected);
    }
}
