/*
 * Stacks a tip label above a Spinner. setContents fills the spinner from a list of strings and
 * keeps that list, so getContent can turn the selected position back into its string.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGDisplayUtils;

import java.util.List;

public class SelectView extends LinearLayout {

	private static final int TIP_WIDTH = IGGDisplayUtils.dpToPx(50);// 标题tip的宽度，单位px

	private static final int SELECT_VIEW_MARGIN_TIP_VIEW_PX = IGGDisplayUtils.dpToPx(10);// 选择view同标题tip的间距px

	private TextView tipView;
	private Spinner selectView;

	private List<String> data;

	public SelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		Context context = getContext();

		tipView = new TextView(context);
		tipView.setSingleLine(false);
		tipView.setTextColor(getResources().getColor(R.color.txt_black_color));
		LinearLayout.LayoutParams tipViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(tipView, tipViewParams);

		selectView = new Spinner(context);
		LinearLayout.LayoutParams selectViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// In this vertical layout the margin indents the spinner under the tip rather than spacing
		// it beside it.
		selectViewParams.leftMargin = SELECT_VIEW_MARGIN_TIP_VIEW_PX;
		addView(selectView, selectViewParams);
	}

	/**
	 * 设置提示
	 * 
	 * @param tip
	 */
	public void setTip(String tip) {
		// Null or empty text is ignored, and the previous tip stays.
		if (!TextUtils.isEmpty(tip)) {
			tipView.setText(tip);
		}
	}

	/**
	 * 获得标题view
	 */
	public TextView getTipView() {
		return this.tipView;
	}

	/**
	 * 设置内容选项
	 * 
	 * @param contents
	 */
	public void setContents(List<String> contents) {
		// getContent indexes this list by spinner position, so its order must match what the
		// adapter shows.
		this.data = contents;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, android.R.id.text1,
				contents);
		// The closed spinner uses the platform item layout, while the open list uses the app's own
		// row layout.
		adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item_view);
		this.selectView.setAdapter(adapter);
	}

	/**
	 * 获取用户选择的内容
	 */
	public String getContent() {
		int position = this.selectView.getSelectedItemPosition();
		// Returns null until setContents has been called, and while nothing is selected (an empty
		// list).
		return null != data && position >= 0 ? data.get(position) : null;
	}
}
