/*
 * A GridView that caps its own height when its layout height is wrap_content. The cap is the
 * screen height less 300dp, passed as an AT_MOST spec, so the grid grows with its content only up
 * to that limit. Any other layout height keeps the spec it was given.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.syvitia.tsnative.common.utils.IGGDisplayUtils;
import com.syvitia.tsnative.common.utils.IGGLogUtils;

public class SelfAdapterHeightGridView extends GridView {

	public SelfAdapterHeightGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelfAdapterHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelfAdapterHeightGridView(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams params = getLayoutParams();
		int height;
		// Only wrap_content is rewritten; a fixed or match_parent height keeps the parent's spec.
		if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			Display display = ((WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example: a 1920px screen at density 3 gives 1920 - 900 = 1020px as the most the grid
			// may take.
			height = MeasureSpec.makeMeasureSpec(display.getHeight()
					- IGGDisplayUtils.dpToPx(300), MeasureSpec.AT_MOST);
			IGGLogUtils.printInfo("delete height:"+IGGDisplayUtils.dpToPx(100));
		} else {
			height = heightMeasureSpec;
		}

		super.onMeasure(widthMeasureSpec, height);
	}
}
