/*
 * Wraps a RadioGroup of buttons built once from a list of labels and holds the checked button's
 * label and index. setRadioGroupContent() fills the group, checks the given default and adds the
 * group to this layout. The listener updates the held selection whenever a button becomes checked,
 * and a second call is ignored once buttons exist.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvitia.tsnative.common.utils.IGGLogUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicGroupRadio extends LinearLayout {

  private Context context;
  private RadioGroup radioGroup;
  private List<RadioButton> radioButtons;
  private String mSelectedContent;
  /**
   * Stays 0, and the content stays an empty string, until content is set.
   */
  private int mSelectedIndex;

  public DynamicGroupRadio(Context context) {
    this(context, null);
  }

  public DynamicGroupRadio(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    this.context = context;
    radioButtons = new ArrayList<>();
    radioGroup = new RadioGroup(context);
    mSelectedContent = "";
  }

  private void initOrientation(int orientation) {
    setOrientation(orientation);
  }

  public String getSelectedRadioButtonContent() {
    return mSelectedContent;
  }

  public int getSelectedRadioButtonIndex() {
    return mSelectedIndex;
  }

  /**
   * @param content       内容列表
   * @param selectedIndex 默认选中的单选按钮的下标
   */
  public void setRadioGroupContent(List<String> content, int selectedIndex) {
    if (null == content || !radioButtons.isEmpty()) {
      return;
    }
    mSelectedIndex = selectedIndex;
    // selectedIndex must lie within the list, or content.get throws IndexOutOfBoundsException
    // before any button is created; an empty list fails here for any index.
    mSelectedContent = content.get(selectedIndex);
    int size = content.size();
    //TODO:目前只处理垂直分布的情况
    initOrientation(LinearLayout.VERTICAL);
    for (int i = 0; i < size; i++) {
      initRadioButton(content.get(i), i);
    }
    // Works because each button's id equals its index, as set in initRadioButton, so check() can
    // take the index as an id.
    radioGroup.check(mSelectedIndex);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    layoutParams.weight = 1;
    addView(radioGroup, layoutParams);

  }

  private void initRadioButton(String content, int id) {
    RadioButton radioButton = new RadioButton(context);
    radioButton.setId(id);
    radioButton.setText(content);
    radioButton.setTextSize(15);
    radioButton.setTextColor(Color.parseColor("#88000000"));
    radioButton.setOnCheckedChangeListener(listener);
    radioButtons.add(radioButton);
    // Adding at position id keeps each button's child index equal to its id, which the listener
    // reads back with indexOfChild.
    radioGroup.addView(radioButton, id);
  }

  private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Only the newly checked button updates the state; the callback with false for the button
      // losing its check is ignored.
      if (isChecked) {
        mSelectedContent = buttonView.getText().toString();
        mSelectedIndex = radioGroup.indexOfChild(buttonView);
        IGGLogUtils.printInfo(mSelectedContent + ":" + mSelectedIndex);
      }
    }
  };
}
