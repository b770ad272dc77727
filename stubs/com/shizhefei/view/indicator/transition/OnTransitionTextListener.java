// Replacement for the ViewPagerIndicator library's OnTransitionTextListener (the library is served
// by no registry): colours a tab's text by whether the tab is selected.
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int selectColor;
    private int unselectColor;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unselectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unselectColor = context.getResources().getColor(unselectColorId);
        return this;
    }

    /**
     * The colour switches at once here; the library blends both colours as pages scroll.
     */
    public void onTransition(TextView tab, boolean selected) {
        tab.setTextColor(selected ? selectColor : unselectColor);
    }
}
