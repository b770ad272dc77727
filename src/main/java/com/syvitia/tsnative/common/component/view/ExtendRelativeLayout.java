/*
 * A RelativeLayout that adds a custom long-press drawable state, so state-list drawables on it can
 * react when setLongPressState(true) is called.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syvitia.tsnative.R;

public class ExtendRelativeLayout extends RelativeLayout {

  private static final int[] STATE_LONG_PRESS = new int[]{R.attr.state_long_press};

  private boolean longPressState;

  public ExtendRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public ExtendRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ExtendRelativeLayout(Context context) {
    super(context);
    init();
  }

  private void init() {
  }

  public void setLongPressState(boolean longPressState) {
    // Refreshing only on a real change avoids redundant rebuilds; refreshDrawableState() makes the
    // framework call onCreateDrawableState again.
    if(this.longPressState!=longPressState){
      this.longPressState = longPressState;
      refreshDrawableState();
    }

  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    if (longPressState) {
      // Requests one extra slot so that mergeDrawableStates has room to append the single
      // long-press state.
      final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
      mergeDrawableStates(drawableState, STATE_LONG_PRESS);
      return drawableState;
    } else {
      return super.onCreateDrawableState(extraSpace);
    }
  }
}
