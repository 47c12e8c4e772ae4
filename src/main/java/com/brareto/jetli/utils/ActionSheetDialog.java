/*
 * Forwards each of the three sheet buttons to its own callback on a listener that the caller sets
 * after construction.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.view.View;

import com.brareto.jetli.R;

/** Bottom sheet: 拍照 / 从相册选择 / 取消. The listener decides when to dismiss. */
public class ActionSheetDialog extends BottomDialog {

    private PhotoSourceListener listener;

    public interface PhotoSourceListener {
        void onCameraSelected();

        void onGallerySelected();

        void onCancel();
    }

    public ActionSheetDialog(Context context) {
        // BottomDialog makes this class the click handler for these three ids, so each id must
        // exist in dialog_action_sheet.
        super(context, R.layout.dialog_action_sheet,
                R.id.sheet_camera, R.id.sheet_gallery, R.id.sheet_cancel);
    }

    public void setPhotoSourceListener(PhotoSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing and the dialog stays open, because nothing here
        // dismisses it.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.sheet_camera:
                listener.onCameraSelected();
                break;
            case R.id.sheet_gallery:
                listener.onGallerySelected();
                break;
            case R.id.sheet_cancel:
                listener.onCancel();
                break;
        }
    }
}
