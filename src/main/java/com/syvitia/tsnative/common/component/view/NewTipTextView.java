/*
 * A TextView that can draw a small white filled circle as a badge next to its text;
 * setIsDrawBadge() switches the badge on or off and forces a redraw.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvitia.tsnative.common.utils.IGGDisplayUtils;
import com.syvitia.tsnative.common.utils.IGGLogUtils;

public class NewTipTextView extends TextView {
    private static final int RADIUS = IGGDisplayUtils.dpToPx(5);
    private boolean isDrawBadge;
    private Paint paint;

    public NewTipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NewTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewTipTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(RADIUS);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDrawBadge) {
            String content = getText().toString();
            Rect rect = new Rect();
            // Text bounds are measured from the baseline at x 0, so rect.top is negative and
            // -rect.top is the text's height above the baseline.
            getPaint().getTextBounds(content, 0, content.length(), rect);
            IGGLogUtils.printInfo("rect:" + rect);
            // x is the text's right edge plus half of the width left over by the text, plus the
            // radius; for a width of 200 with bounds 0 to 60 that gives 60 + 70 + RADIUS. y =
            // -rect.top puts the circle's centre at the text height measured down from the view's
            // top.
            canvas.drawCircle(
                    rect.right + (getMeasuredWidth() - (rect.right - rect.left)) / 2 + RADIUS, -rect.top, RADIUS,
                    paint);
        }
    }

    public void setIsDrawBadge(boolean isDrawBadge) {
        this.isDrawBadge = isDrawBadge;
        invalidate();
    }
}
