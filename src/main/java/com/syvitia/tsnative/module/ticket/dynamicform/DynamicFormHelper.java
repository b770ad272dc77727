/*
 * Walks the children of a form container in layout order, reads each FormItem-tagged field through
 * valueOf, and builds the request body in one pass. Picture pickers go to the files map and every
 * other field goes to extra_parmas. The first required field found empty ends the walk at once, so
 * later fields are never read.
 */
package com.syvitia.tsnative.module.ticket.dynamicform;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.view.DateTimePickerView;
import com.syvitia.tsnative.common.component.view.DynamicCheckBoxList;
import com.syvitia.tsnative.common.component.view.DynamicGroupRadio;
import com.syvitia.tsnative.common.component.view.PicturePickView;
import com.syvitia.tsnative.common.component.view.SelectView;
import com.syvitia.tsnative.common.component.view.TipEditText;
import com.syvitia.tsnative.model.ticket.bean.FormItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads back the fields DynamicFormFactory built.
 */
public class DynamicFormHelper {
    private static final int DEFAULT_MAX_SIZE_KB = 2048;

    /**
     * Gives (true, body) with the body's maps under "extra_parmas" (field key to value; checked
     * boxes joined by ","), "files" (each picture under its field key and index, "key[0]") and
     * "maxsize" (the largest picture size allowed, in KB, under "maxsize"); or (false, message)
     * naming the first required field left empty.
     */
    public static Pair formatDynamicFormDataToCustomBody(ViewGroup dynamicInfo, List<FormItem> formFields) {
        Map<String, String> extraParams = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        int maxSize = DEFAULT_MAX_SIZE_KB;
        for (int i = 0; i < dynamicInfo.getChildCount(); i++) {
            View field = dynamicInfo.getChildAt(i);
            // Labels or other views without a FormItem tag sit among the fields and are passed
            // over.
            if (!(field.getTag() instanceof FormItem)) {
                continue;
            }
            FormItem item = (FormItem) field.getTag();
            String value = valueOf(field);
            // Because children are checked top to bottom, the message names the topmost empty
            // required field; null and an empty string both count as empty.
            if (item.isRequired() && TextUtils.isEmpty(value)) {
                String message = IGGTSNative.getApplicationContext().getString(R.string.form_field_required_tip, item.getTitle());
                return new Pair<Boolean, Object>(false, message);
            }
            if (field instanceof PicturePickView) {
                if (!TextUtils.isEmpty(value)) {
                    // With two paths and the key photo this puts photo[0] and photo[1]; an empty
                    // picture value adds nothing.
                    String[] paths = value.split(PicturePickView.SPLIT_CHAR);
                    for (int p = 0; p < paths.length; p++) {
                        files.put(item.getKey() + "[" + p + "]", paths[p]);
                    }
                }
                // Each picture field with a positive limit overwrites the one before, so the
                // lowest such field in the layout decides the single maxsize sent.
                if (item.getMaxSize() > 0) {
                    maxSize = item.getMaxSize();
                }
            } else if (value != null) {
                extraParams.put(item.getKey(), value);
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("extra_parmas", extraParams);
        body.put("files", files);
        Map<String, String> size = new HashMap<>();
        size.put("maxsize", String.valueOf(maxSize));
        body.put("maxsize", size);
        return new Pair<Boolean, Object>(true, body);
    }

    private static String valueOf(View field) {
        if (field instanceof TipEditText) {
            return ((TipEditText) field).getContent();
        }
        if (field instanceof DateTimePickerView) {
            return ((DateTimePickerView) field).getContent();
        }
        if (field instanceof SelectView) {
            return ((SelectView) field).getContent();
        }
        if (field instanceof PicturePickView) {
            return ((PicturePickView) field).getContent();
        }
        // Any other field is taken as a group whose second child holds the choices: a checkbox
        // list gives its selected texts joined by commas (A and C gives A,C), otherwise a radio
        // group gives its one selected text.
        View choices = ((ViewGroup) field).getChildAt(1);
        if (choices instanceof DynamicCheckBoxList) {
            return TextUtils.join(",", ((DynamicCheckBoxList) choices).getSelectedBoxContents());
        }
        return ((DynamicGroupRadio) choices).getSelectedRadioButtonContent();
    }
}
