package android.imobie.com.anytransservice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose drawing is clipped to a circle centred in the view.
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
        this.setWillNotDraw(false);
        // setWillNotDraw(false) makes onDraw run for this ViewGroup. Layer type 1 is software
        // rendering, so clipPath also works where hardware canvases lack it.
        this.setLayerType(1, (Paint) null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        this.setLayerType(1, (Paint) null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setWillNotDraw(false);
        this.setLayerType(1, (Paint) null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the width. A 200x120 view gets centre (100, 60) and radius 100, so a
        // wide view loses its top and bottom.
        float r = (float) ( this.getWidth() * 1.0 / 2);
        float r2 = (float) ( this.getHeight()* 1.0 / 2);
        Path p = new Path();
        p.addCircle(r, r2, r, Path.Direction.CW);
        canvas.clipPath(p);
        super.onDraw(canvas);
    }

}
