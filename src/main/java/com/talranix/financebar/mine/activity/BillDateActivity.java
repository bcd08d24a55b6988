/*
 * Shows a fixed list of monthly bill days and returns the one the user picks to the caller.
 * Picking a day returns result code 4 with the label text and its day number, and leaving in any
 * other way sets result code 8.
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

public class BillDateActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private ListView bill_list;
    private List<String> list = new ArrayList<>();
    private ArrayAdapter<String> arrayAdapter;
    @Override
    protected int getLayout() {
        return R.layout.activity_bill_date;
    }

    @Override
    public void initView() {
        bill_list = (ListView) findViewById(R.id.bill_list);
        // The loop runs from 1 to 28, building 28 labels, one per day that every month has.
        for (int i = 1; i<29; i++){
            String date = "每月"+i+"日";
            list.add(date);
        }
        arrayAdapter = new ArrayAdapter<>(this,R.layout.item_belong_bank, R.id.tv_item_belong,list);
        bill_list.setAdapter(arrayAdapter);
    }

    @Override
    public void initListener() {
        bill_list.setOnItemClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String s = list.get(i);
        Intent intent = new Intent();
        // The day number is the position plus one, so position 0 gives "1", which matches the
        // label 每月1日.
        String billnum = (i+1)+"";
        intent.putExtra("result", s);
        intent.putExtra("billnum", billnum);
        setResult(4,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Result code 8 marks a cancel, as opposed to code 4 for a picked day.
        setResult(8);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // This runs after the code 4 result is set in onItemClick, so what the caller sees depends
        // on how setResult acts once finish has already run.
        setResult(8);
        super.onDestroy();

    }
}
