package com.talranix.financebar.widget.wheelWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talranix.financebar.R;

import java.util.ArrayList;

/**
 * 底部弹出的滚轮选择器（单列），取消/确定两个按钮，确定时回调选中的位置
 */
public class OptionsPickerView<T> implements View.OnClickListener {
    private Dialog dialog;
    private NumberPicker wvOption1;
    private TextView tvTitle;
    private ArrayList<T> mOptions1Items;
    private boolean cyclic1;
    private int selectOption1;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context, R.style.WidgetBottomDialog);
        dialog.setContentView(R.layout.widget_options_picker);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        wvOption1 = (NumberPicker) dialog.findViewById(R.id.widget_picker_options1);
        wvOption1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        tvTitle = (TextView) dialog.findViewById(R.id.widget_picker_title);
        dialog.findViewById(R.id.widget_picker_submit).setOnClickListener(this);
        dialog.findViewById(R.id.widget_picker_cancel).setOnClickListener(this);
    }

    public void setPicker(ArrayList<T> optionsItems) {
        this.mOptions1Items = optionsItems;
        int size = optionsItems == null ? 0 : optionsItems.size();
        String[] values = new String[Math.max(size, 1)];
        values[0] = "";
        for (int i = 0; i < size; i++) {
            values[i] = String.valueOf(optionsItems.get(i));
        }
        wvOption1.setDisplayedValues(null);
        wvOption1.setMinValue(0);
        wvOption1.setMaxValue(values.length - 1);
        wvOption1.setDisplayedValues(values);
        wvOption1.setWrapSelectorWheel(cyclic1);
        setSelectOptions(selectOption1);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic1 = cyclic;
        wvOption1.setWrapSelectorWheel(cyclic);
    }

    /**
     * 各列是否循环（只有第一列）
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        setCyclic(cyclic1);
    }

    /**
     * 设置默认选中项，超出范围时取最近的一项
     */
    public void setSelectOptions(int option1) {
        this.selectOption1 = option1;
        wvOption1.setValue(Math.max(wvOption1.getMinValue(), Math.min(option1, wvOption1.getMaxValue())));
    }

    public void setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.widget_picker_submit) {
            if (optionsSelectListener != null && mOptions1Items != null && !mOptions1Items.isEmpty()) {
                optionsSelectListener.onOptionsSelect(wvOption1.getValue(), 0, 0);
            }
        }
        dialog.dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
