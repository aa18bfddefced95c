/*
 * Base activity that drops the window title; the feature is requested in onCreate, so subclasses
 * must call super.onCreate before setContentView.
 */
package android.imobie.com.anytransservice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
