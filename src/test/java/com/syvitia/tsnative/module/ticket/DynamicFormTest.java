/*
 * Builds a form from eight JSON field definitions through DynamicFormFactory, fills its views, and
 * checks what DynamicFormHelper reads back. The factory gives one view per known type and null for
 * the unknown one, so child indexes follow the JSON order with that field skipped. The helper
 * returns a Pair whose first value says whether the form passed and whose second is either the
 * body map or the message to show.
 */
package com.syvitia.tsnative.module.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.syvitia.tsnative.SupportServerTestBase.find;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.common.component.view.DateTimePickerView;
import com.syvitia.tsnative.model.ticket.bean.FormItem;
import com.syvitia.tsnative.module.ticket.dynamicform.DynamicFormFactory;
import com.syvitia.tsnative.module.ticket.dynamicform.DynamicFormHelper;
import com.syvitia.tsnative.module.ticket.dynamicform.DynamicFormPicturePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DynamicFormTest {
    /**
     * The text field is required, so leaving it empty fails the form; the zone select has no
     * options, and the last type is unknown to the factory.
     */
    private static final String FIELDS = "["
            + "{\"key\":\"role\",\"type\":\"text\",\"title\":\"Role\",\"required\":true},"
            + "{\"key\":\"when\",\"type\":\"datetime\",\"title\":\"When\"},"
            + "{\"key\":\"items\",\"type\":\"checkbox\",\"title\":\"Items\",\"options\":[\"Gems\",\"Gold\",\"Pack\"]},"
            + "{\"key\":\"store\",\"type\":\"radio\",\"title\":\"Store\",\"options\":[\"Play\",\"Web\"]},"
            + "{\"key\":\"server\",\"type\":\"select\",\"title\":\"Server\",\"options\":[\"S1\",\"S2\"]},"
            + "{\"key\":\"shots\",\"type\":\"file\",\"title\":\"Shots\",\"maxSize\":512},"
            + "{\"key\":\"zone\",\"type\":\"select\",\"title\":\"Zone\",\"options\":[]},"
            + "{\"key\":\"odd\",\"type\":\"unknown\",\"title\":\"Odd\"}]";

    private Activity activity;
    private LinearLayout form;
    private List<FormItem> items;

    @Before
    public void build() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IGGTSNative.initialize(activity, null);
        // The support activity sets the image loader up; pickers show their pictures with it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        // The same parsed list is handed to the helper, which reads the field definitions
        // alongside the views.
        items = Arrays.asList(new Gson().fromJson(FIELDS, FormItem[].class));
        form = new LinearLayout(activity);
        for (FormItem item : items) {
            android.view.View field = DynamicFormFactory.getInstance().getFormItemByData(activity, item);
            // A null from the factory means that type has no view, so it is left out and the form
            // ends up with seven children.
            if (field != null) {
                form.addView(field);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyKindIsReadBack() {
        assertEquals(7, form.getChildCount());
        find((ViewGroup) form.getChildAt(0), EditText.class, 0).setText("Mage");
        // Checking Pack before Gems yields "Pack,Gems", so the values follow the order in which
        // boxes were checked, not the option order.
        find((ViewGroup) form.getChildAt(2), CheckBox.class, 2).setChecked(true);
        find((ViewGroup) form.getChildAt(2), CheckBox.class, 0).setChecked(true);
        // Radio index 1 and spinner position 1 give Web and S2.
        find((ViewGroup) form.getChildAt(3), RadioButton.class, 1).setChecked(true);
        find((ViewGroup) form.getChildAt(4), Spinner.class, 0).setSelection(1);
        DynamicFormPicturePicker pictures = (DynamicFormPicturePicker) form.getChildAt(5);
        // The path is set directly, skipping the picker's own selection flow.
        pictures.setPic("/sdcard/a.png");

        Pair result = DynamicFormHelper.formatDynamicFormDataToCustomBody(form, items);
        assertTrue((Boolean) result.first);
        Map<String, Object> body = (Map<String, Object>) result.second;
        Map<String, String> values = (Map<String, String>) body.get("extra_parmas");
        assertEquals("Mage", values.get("role"));
        assertEquals(((DateTimePickerView) form.getChildAt(1)).getContent(), values.get("when"));
        assertEquals("Pack,Gems", values.get("items"));
        assertEquals("Web", values.get("store"));
        assertEquals("S2", values.get("server"));
        // Pictures go into files under the key with an index rather than into extra_parmas, and
        // the field's maxSize of 512 comes back as the string "512".
        assertEquals("/sdcard/a.png", ((Map<String, String>) body.get("files")).get("shots[0]"));
        assertEquals("512", ((Map<String, String>) body.get("maxsize")).get("maxsize"));
        assertFalse(values.containsKey("shots"));
        // A select with no options has nothing selected, so it gives no value.
        assertFalse(values.containsKey("zone"));
    }

    @Test
    public void requiredFieldLeftEmptyIsNamed() {
        // With nothing filled in, the required Role field fails the form and the message names its
        // title.
        Pair result = DynamicFormHelper.formatDynamicFormDataToCustomBody(form, items);
        assertFalse((Boolean) result.first);
        assertEquals("Please fill in: Role", result.second);
    }
}
