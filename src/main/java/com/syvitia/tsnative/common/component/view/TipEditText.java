/*
 * Stacks three views vertically: a black title, a gray hint line, and a BottomLineEditText. The
 * line mode is fixed at construction, and the public setters and getters reach these child views
 * directly.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGDisplayUtils;

public class TipEditText extends LinearLayout {

	private static final int TIP_WIDTH = IGGDisplayUtils.dpToPx(50);// 标题tip的宽度，单位px
	private static final int EDIT_VIEW_MARGIN_TIP_VIEW_PX = IGGDisplayUtils.dpToPx(10);// 编辑view同标题tip的间距px

	private TextView hintView;
	private BottomLineEditText editView;
	private TextView titleView;
	private boolean isSingleLine;
	/**
	 * Kept because addContentView builds its children from this field.
	 */
	private Context context;

	public TipEditText(Context context, boolean isSingleLine) {
		this(context, null, isSingleLine);
	}

	public TipEditText(Context context, AttributeSet attrs, boolean isSingleLine) {
		super(context, attrs);
		// Both fields must be set before addContentView, which reads them to build and configure
		// the editor.
		this.context = context;
		this.isSingleLine = isSingleLine;
		setOrientation(LinearLayout.VERTICAL);
		addContentView();
	}

	/**
	 * 获取编辑框内容
	 */
	public String getContent() {
		// Returns the current editor text; after construction editView is never null.
		return (null != editView) ? editView.getText().toString() : null;
	}

	/**
	 * 设置提示
	 * 
	 * @param tip
	 */
	public void setTip(String tip) {

		// Sets the title view, not hintView. Unlike setHintContent, null or empty text is passed
		// through as is.
		titleView.setText(tip);
	}

	/**
	 * 获得标题view
	 */
	public TextView getTitleView() {
		return this.titleView;
	}

	/**
	 * 设置提示信息
	 * 
	 * @param hintText
	 */
	public void setHintContent(String hintText) {
		// hintView is the separate gray line above the editor, not the edit field's own hint. Empty
		// text hides it; other text shows it again.
		if (TextUtils.isEmpty(hintText)) {
			hintView.setVisibility(View.GONE);
		} else {
			hintView.setHint(hintText);
			hintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置编辑区域的内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		// Replaces the editor text and fires any watchers added through
		// addEditViewTextChangedListener.
		editView.setText(content);
	}

	/**
	 * 设置输入的内容是手机/数字/日期等 InputType.TYPE_CLASS_PHONE
	 * 
	 * @param inputType
	 */
	public void setInputType(int inputType) {
		// Passes the flags straight to the editor, for example InputType.TYPE_CLASS_PHONE.
		editView.setInputType(inputType);
	}

	private void addContentView() {
		titleView = new TextView(context);
		titleView.setSingleLine(false);
		titleView.setTextColor(getResources().getColor(R.color.txt_black_color));

		LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		hintView = new TextView(context);
		hintView.setSingleLine(false);
		// hintView never gets text of its own, only a hint, so it always draws in the hint color.
		hintView.setTextColor(getResources().getColor(R.color.btn_gray_normal));

		LinearLayout.LayoutParams hintViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		editView = new BottomLineEditText(context);
		// Whether the editor wraps to several lines or stays on one is decided once, here, from
		// the constructor argument.
		editView.setSingleLine(isSingleLine);
		LinearLayout.LayoutParams editViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		editView.setGravity(Gravity.LEFT);// 居左输入
		// The order of these calls puts the title first, then the hint line, then the editor, from
		// top to bottom.
		addView(titleView, titleViewParams);
		addView(hintView, hintViewParams);
		addView(editView, editViewParams);
	}

	/**
	 * 添加编辑框改变监听器
	 * 
	 * @param watcher
	 */
	public void addEditViewTextChangedListener(TextWatcher watcher) {
		// Each call adds another watcher, and earlier ones stay attached.
		this.editView.addTextChangedListener(watcher);
	}

}
