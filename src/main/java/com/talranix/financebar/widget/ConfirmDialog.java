package com.talranix.financebar.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talranix.financebar.R;

/**
 * 确认对话框：提示信息 + 确定/取消按钮，按钮不自动关闭对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView tvMessage;
    private TextView tvOk;
    private TextView tvCancel;
    private View vDivider;
    private DialogClickListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.WidgetDialog);
        setContentView(R.layout.widget_confirm_dialog);
        tvMessage = (TextView) findViewById(R.id.widget_dialog_message);
        tvOk = (TextView) findViewById(R.id.widget_dialog_ok);
        tvCancel = (TextView) findViewById(R.id.widget_dialog_cancel);
        vDivider = findViewById(R.id.widget_dialog_divider);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * 设置提示文字与按钮文字，cancelText 为空时只显示确定按钮
     */
    public void setConfirmText(String message, String okText, String cancelText) {
        tvMessage.setText(message);
        tvOk.setText(okText);
        if (TextUtils.isEmpty(cancelText)) {
            tvCancel.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancelText);
            tvCancel.setVisibility(View.VISIBLE);
            vDivider.setVisibility(View.VISIBLE);
        }
    }

    public void setOnButtonListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.widget_dialog_ok) {
            listener.ok();
        } else if (v.getId() == R.id.widget_dialog_cancel) {
            listener.cancel();
        }
    }

    public interface DialogClickListener {
        void ok();

        void cancel();
    }
}
