/*
 * Subclasses pass a layout and their button ids up the constructor. The base sets up the window
 * once, so each subclass supplies only onClick.
 */
package com.brareto.jetli.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** A full-width dialog at the bottom of the screen whose buttons all report to onClick. */
abstract class BottomDialog extends Dialog implements View.OnClickListener {

    BottomDialog(Context context, int layout, int... buttons) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int id : buttons) {
            // Each id must exist in the layout; otherwise findViewById returns null and this line
            // throws.
            findViewById(id).setOnClickListener(this);
        }
    }
}
