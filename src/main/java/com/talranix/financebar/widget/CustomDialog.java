package com.talranix.financebar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talranix.financebar.R;

/**
 * 创建即显示的提示对话框：确定执行传入的监听，取消关闭
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, String message, String okText,
                        final View.OnClickListener okListener, String cancelText) {
        super(context, R.style.WidgetDialog);
        setContentView(R.layout.widget_confirm_dialog);
        TextView tvMessage = (TextView) findViewById(R.id.widget_dialog_message);
        TextView tvOk = (TextView) findViewById(R.id.widget_dialog_ok);
        TextView tvCancel = (TextView) findViewById(R.id.widget_dialog_cancel);
        tvMessage.setText(message);
        tvOk.setText(okText);
        tvCancel.setText(cancelText);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
