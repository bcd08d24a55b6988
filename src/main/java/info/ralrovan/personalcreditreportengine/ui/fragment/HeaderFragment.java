package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;

/**
 * 带标题栏的页面：标题栏左键返回上一页，提示信息，自定义按钮颜色
 */
public class HeaderFragment extends Fragment {
    private final int mLayoutId;

    public HeaderFragment(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(mLayoutId, container, false);
        ((Header) rootView.findViewById(R.id.kc_pcr_header)).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        return rootView;
    }

    /**
     * 标题栏左键
     */
    protected void back() {
        FragmentsManager.popFragment(getActivity());
    }

    protected boolean isPageGone() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    protected void showHint(String msg) {
        DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), msg).show(getFragmentManager(), null);
    }

    protected void showHint(int msg) {
        showHint(getString(msg));
    }

    protected void setCustomColor(View button) {
        String color = PersonalCreditReportEngine.getInstance().getCustomColor();
        if (!TextUtils.isEmpty(color)) {
            button.setBackgroundColor(Color.parseColor(color));
        }
    }
}
