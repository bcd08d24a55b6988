/*
 * Lets the user pick a monthly repayment day and returns it to the caller as an activity result.
 * The list holds labels for days 1 to 28, and a tap sends back both the label and the day number
 * with result code 1.
 */
package com.talranix.financebar.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RepaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView repay_list;
    private ArrayAdapter<String> arrayAdapter;
    private List<String> list = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_repayment;
    }

    @Override
    public void initView() {
        repay_list = (ListView) findViewById(R.id.repay_list);
        // i runs from 1 to 28, so there are 28 entries and position p holds day p + 1.
        for (int i = 1; i < 29; i++) {
            String s = "每月" + i + "日";
            list.add(s);
        }
        arrayAdapter = new ArrayAdapter<>(this, R.layout.item_belong_bank, R.id.tv_item_belong, list);
        repay_list.setAdapter(arrayAdapter);
    }

    @Override
    public void initListener() {
        repay_list.setOnItemClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String repays = list.get(i);
        Intent data = new Intent();
        // Evaluated left to right as (i + 1) + "", so position 4 gives "5", not "41".
        String num = i + 1+"";
        data.putExtra("repays", repays);
        data.putExtra("num", num);
        setResult(1, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(2);
    }
}
