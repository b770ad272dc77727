/*
 * A vertical list of check boxes built once from a list of labels. It tracks the checked boxes'
 * labels and child positions in two lists ordered by when each box was checked. setCheckBoxs()
 * ignores null input and any call made after boxes exist. The getters return the live lists, so
 * callers see later toggles.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.syvitia.tsnative.common.utils.IGGLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 将动态添加CheckBox的过程也封装起来,保证CheckBoxList对外的接口统一化
 */
public class DynamicCheckBoxList extends LinearLayout {

  private List<CheckBox> checkBoxes;
  /**
   * Both selection lists change as boxes toggle and hold entries in check order, not display
   * order.
   */
  private List<String> selectedBoxContents;
  private List<Integer> mSelectedBoxIndexs;
  private Context context;

  public DynamicCheckBoxList(Context context) {
    this(context, null);
  }

  public DynamicCheckBoxList(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    //默认的方向为垂直
    setOrientation(VERTICAL);
    checkBoxes = new ArrayList<>();
    selectedBoxContents = new ArrayList<>();
    mSelectedBoxIndexs = new ArrayList<>();
  }

  private void initOrientation(int orientation) {
    setOrientation(orientation);
  }

  public List<String> getSelectedBoxContents() {
    return selectedBoxContents;
  }

  public List<Integer> getSelectedBoxIndexs() {
    return mSelectedBoxIndexs;
  }

  public void setCheckBoxs(List<String> contents) {
    // An empty list passes this guard but adds no boxes, so a later call can still fill the list.
    if (null == contents || !checkBoxes.isEmpty()) {
      return;
    }
    int size = contents.size();
    //TODO:目前只处理垂直分布的情况
    initOrientation(LinearLayout.VERTICAL);
    for (int i = 0; i < size; i++) {
      generateAndAddCheckBox(contents.get(i), i);
    }
  }

  private void generateAndAddCheckBox(String content, int index) {
    CheckBox checkBox = new CheckBox(context);
    checkBox.setText(content);
    checkBox.setTextSize(15);
    checkBox.setTextColor(Color.parseColor("#88000000"));
    checkBox.setOnCheckedChangeListener(listener);
    checkBoxes.add(checkBox);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    layoutParams.weight = 1;
    // Inserting at index i keeps each box's child position equal to its label's index, which the
    // listener reads back through indexOfChild.
    addView(checkBox, index, layoutParams);
  }

  private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      String currentContent = buttonView.getText().toString();
      int currentIndex = indexOfChild(buttonView);
      IGGLogUtils.printInfo(currentContent + ":" + currentIndex);
      if (isChecked) {
        selectedBoxContents.add(currentContent);
        mSelectedBoxIndexs.add(currentIndex);
      } else {
        // Both removals are by value. Integer.valueOf selects remove(Object) rather than
        // remove(int); without it, unchecking box 3 would drop the fourth entry of the index list
        // instead of the value 3.
        selectedBoxContents.remove(currentContent);
        mSelectedBoxIndexs.remove(Integer.valueOf(currentIndex));
      }
    }
  };
}
