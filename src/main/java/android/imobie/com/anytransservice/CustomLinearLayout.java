/*
 * A LinearLayout that clips its own drawing to a circle whose radius is half its width, centred in
 * the view.
 */
package android.imobie.com.anytransservice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
        this.setWillNotDraw(false);
        // setWillNotDraw(false) makes onDraw run for this ViewGroup. The software layer keeps
        // clipPath working where hardware canvases lack it.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setWillNotDraw(false);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 120 by 120 view gives radius 60 at (60, 60), an inscribed circle; a 200 by
        // 100 view gives radius 100 at (100, 50), so only the left and right sides come out
        // rounded.
        float radius = (float) ( this.getWidth() * 1.0 / 2);
        float centreY = (float) ( this.getHeight()* 1.0 / 2);
        Path path = new Path();
        path.addCircle(radius, centreY, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so everything it draws is limited to the circle.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
