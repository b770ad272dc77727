/*
 * Adds nothing to PicturePickView but its own type, so DynamicFormHelper's PicturePickView checks
 * send its paths to the files map.
 */
package com.syvitia.tsnative.module.ticket.dynamicform;

import android.content.Context;

import com.syvitia.tsnative.common.component.view.PicturePickView;

/**
 * The picture field of a ticket form.
 */
public class DynamicFormPicturePicker extends PicturePickView {
    public DynamicFormPicturePicker(Context context) {
        super(context);
    }
}
