/*
 * Shows a placeholder page for the pager when there are no bill entries. It inflates an
 * empty-state layout, underlines the prompt text and opens MailBindActivity when the add-by-mail
 * row is tapped.
 */
package com.talranix.financebar.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.mine.activity.MailBindActivity;
import com.talranix.financebar.widget.HeaderViewPagerFragment;

public class EmptyFragment extends HeaderViewPagerFragment {

    private TextView tvvv;
    private RelativeLayout rl_add_bymail;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bill_hand_detal_empty_ll,
                container, false);
        rl_add_bymail = view.findViewById(R.id.rl_add_bymail);
        tvvv = view.findViewById(R.id.tvvv);
        // Html.fromHtml turns the u tag into an underline span, so the prompt is drawn underlined
        // instead of showing the tag as literal text.
        tvvv.setText(Html.fromHtml("<u>试试邮箱导入账单吧</u>"));

        rl_add_bymail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MailBindActivity.class));

            }
        });


        return view;
    }


    @Override
    public View getScrollableView() {
        // This page holds no list or scroll container, so it reports no scrollable child.
        return null;
    }


}
