/*
 * Changes only the context menu action id: paste becomes paste-as-plain-text, and every other
 * action, such as cut or copy, goes to EditText unchanged.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input: pasted text comes in as plain text, without the formatting it was copied with.
 */
public class PasteEditText extends EditText {
    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        return super.onTextContextMenuItem(id == android.R.id.paste ? android.R.id.pasteAsPlainText : id);
    }
}
