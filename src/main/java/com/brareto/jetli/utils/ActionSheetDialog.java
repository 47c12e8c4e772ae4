package com.brareto.jetli.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brareto.jetli.R;

/** Bottom sheet: 拍照 / 从相册选择 / 取消. The listener decides when to dismiss. */
public class ActionSheetDialog extends Dialog implements View.OnClickListener {

    private PhotoSourceListener listener;

    public interface PhotoSourceListener {
        void onCameraSelected();

        void onGallerySelected();

        void onCancel();
    }

    public ActionSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action_sheet);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.sheet_camera).setOnClickListener(this);
        findViewById(R.id.sheet_gallery).setOnClickListener(this);
        findViewById(R.id.sheet_cancel).setOnClickListener(this);
    }

    public void setPhotoSourceListener(PhotoSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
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
