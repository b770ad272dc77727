/*
 * Turns a FormItem into a form view by matching its type string exactly, with the case counting. A
 * required field gets " *" after its title. The choice lists are placed under a title layout. The
 * finished view carries the FormItem as its tag, so a form can be read back from its views. A type
 * not listed returns null, and callers must skip that field.
 */
package com.syvitia.tsnative.module.ticket.dynamicform;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.view.DateTimePickerView;
import com.syvitia.tsnative.common.component.view.DynamicCheckBoxList;
import com.syvitia.tsnative.common.component.view.DynamicGroupRadio;
import com.syvitia.tsnative.common.component.view.SelectView;
import com.syvitia.tsnative.common.component.view.TipEditText;
import com.syvitia.tsnative.model.ticket.bean.FormItem;

/**
 * Builds the view of one ticket form field by its type: text, datetime, checkbox, radio, select
 * or file (pictures). Each view is tagged with its FormItem; DynamicFormHelper reads them back.
 * An unknown type gives null and no field.
 */
public class DynamicFormFactory {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_DATETIME = "datetime";
    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_FILE = "file";

    /**
     * A single shared instance. It keeps no state, so every call gives a new view.
     */
    private static final DynamicFormFactory instance = new DynamicFormFactory();

    public static DynamicFormFactory getInstance() {
        return instance;
    }

    public View getFormItemByData(Context context, FormItem item) {
        // A title "Server" becomes "Server *" when the field is required.
        String title = item.isRequired() ? item.getTitle() + " *" : item.getTitle();
        View view;
        if (TYPE_TEXT.equals(item.getType())) {
            TipEditText text = new TipEditText(context, true);
            text.setTip(title);
            view = text;
        } else if (TYPE_DATETIME.equals(item.getType())) {
            DateTimePickerView dateTime = new DateTimePickerView(context);
            dateTime.setTimeItem(title);
            view = dateTime;
        } else if (TYPE_CHECKBOX.equals(item.getType())) {
            DynamicCheckBoxList checkBoxes = new DynamicCheckBoxList(context);
            checkBoxes.setCheckBoxs(item.getOptions());
            view = titled(context, title, checkBoxes);
        } else if (TYPE_RADIO.equals(item.getType())) {
            DynamicGroupRadio radios = new DynamicGroupRadio(context);
            // The 0 preselects the first option, so a radio field always starts with a choice.
            radios.setRadioGroupContent(item.getOptions(), 0);
            view = titled(context, title, radios);
        } else if (TYPE_SELECT.equals(item.getType())) {
            SelectView select = new SelectView(context);
            select.setTip(title);
            select.setContents(item.getOptions());
            view = select;
        } else if (TYPE_FILE.equals(item.getType())) {
            DynamicFormPicturePicker pictures = new DynamicFormPicturePicker(context);
            pictures.setTip(title);
            view = pictures;
        } else {
            // Returns before tagging, so no view exists for this field.
            return null;
        }
        // For checkbox and radio fields the tag is on the title layout, not on the list. The list
        // is that layout's second child.
        view.setTag(item);
        return view;
    }

    /** The choice lists have no title of their own, so they are put under one. */
    private static View titled(Context context, String title, View field) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        // The title is placed first and the field second, in a vertical layout.
        titleView.setTextColor(context.getResources().getColor(R.color.txt_black_color));
        titleView.setText(title);
        layout.addView(titleView);
        layout.addView(field);
        return layout;
    }
}
