/*
 * Compound title bar that inflates title_bar into itself and offers setters for its title text and
 * its right button's click handler.
 */
package android.imobie.com.anytransservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 自定义标题栏
 */
public class TitleBarView extends RelativeLayout {

    private Button mRightBtn;
    private TextView mTitleTv;

    /**
     * Only the two-argument constructor is declared, so the view comes from XML layouts; both ids
     * must exist in title_bar or the setters throw NullPointerException.
     */
    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        mRightBtn = findViewById(R.id.Right_Button);
        mTitleTv = findViewById(R.id.TitleView);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }
}
