/*
 * An EditText with its background removed that instead draws a gray 4-pixel line near its bottom
 * edge, logging its measured size on every draw.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syvitia.tsnative.common.utils.IGGLogUtils;

public class BottomLineEditText extends EditText {

  private Paint bottomLinePaint;

  private static final int BOTTOM_LINE_HEIGHT_PX = 4;

  public BottomLineEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public BottomLineEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public BottomLineEditText(Context context) {
    super(context);
    init();
  }

  private void init() {
    setBackgroundDrawable(null);
    bottomLinePaint = new Paint();
    bottomLinePaint.setColor(Color.GRAY);
    bottomLinePaint.setStrokeWidth(BOTTOM_LINE_HEIGHT_PX);
  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The line's y is the measured height minus the stroke width. For a 40 px tall view the line
    // sits at y = 36, and the 4 px stroke spans 34 to 38.
    float y = getMeasuredHeight() - BOTTOM_LINE_HEIGHT_PX;
    IGGLogUtils.printInfo("y:" + y + ",x:" + (float) getMeasuredWidth());
    canvas.drawLine(0, y, Integer.MAX_VALUE, y, bottomLinePaint);
  }
}
