// Replacement for the ViewPagerIndicator library's ScrollIndicatorView (the library is served by no
// registry; this is written from its callers): a scrollable row of tabs made by an adapter, with a
// colour bar under the selected tab. With split-auto the tabs share the width evenly.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint barPaint = new Paint();
    private BaseAdapter adapter;
    private ColorBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private OnTabClickListener tabClickListener;
    private boolean splitAuto;
    private int currentItem;

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        barPaint.setColor(scrollBar.getColor());
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener transitionListener) {
        this.transitionListener = transitionListener;
        updateTabs();
    }

    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        setFillViewport(splitAuto);
        tabs.removeAllViews();
        updateTabs();
    }

    void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateTabs();
            }
        });
        updateTabs();
    }

    /**
     * Selecting a tab here does not scroll it into view, while the library's ScrollIndicatorView
     * moves the row towards the selected tab.
     */
    void setCurrentItem(int position) {
        currentItem = position;
        updateTabs();
    }

    private void updateTabs() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < tabs.getChildCount() ? tabs.getChildAt(i) : null;
            View tab = adapter.getView(i, old, tabs);
            if (tab != old) {
                if (old != null) {
                    tabs.removeViewAt(i);
                }
                LinearLayout.LayoutParams params = splitAuto
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tabs.addView(tab, i, params);
                final int position = i;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabClickListener != null) {
                            tabClickListener.onTabClick(position);
                        }
                    }
                });
            }
            if (transitionListener != null && tab instanceof TextView) {
                transitionListener.onTransition((TextView) tab, i == currentItem);
            }
        }
        while (tabs.getChildCount() > count) {
            tabs.removeViewAt(count);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bar is drawn only under the selected tab and jumps there when the page changes,
        // whereas the library's bar slides along as the page scrolls.
        if (scrollBar != null && currentItem < tabs.getChildCount()) {
            View tab = tabs.getChildAt(currentItem);
            canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.getHeight(), tab.getRight(), getHeight(), barPaint);
        }
    }
}
