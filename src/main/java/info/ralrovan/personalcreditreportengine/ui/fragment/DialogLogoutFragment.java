/*
 * Shows a logout confirmation with OK and cancel views, and keeps at most one copy through a
 * static instance and a static shown flag. newInstance reuses the live instance, and show() does
 * nothing while the flag is set. onDestroy clears both statics so the next newInstance builds a
 * new dialog. Unlike the hint dialog, the confirm listener runs only when OK is tapped.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;

/**
 * 注销确定的Dialog
 */
public class DialogLogoutFragment extends DialogFragment {

    /**
     * Shared by all callers, and reset in onDestroy.
     */
    private static DialogLogoutFragment fragment;
    private static boolean 	isFragmentShow = false;

    private TextView mTextCancelView;
    private TextView mTextOkView;

    private OnConfirmListener mListener;

    public static DialogLogoutFragment newInstance() {
        if (fragment == null) {
            fragment = new DialogLogoutFragment();
            isFragmentShow = false;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.kc_pcr_dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_dialog_logout, container, false);
        mTextCancelView = (TextView) rootView.findViewById(R.id.kc_pcr_text_cancel);
        mTextOkView = (TextView) rootView.findViewById(R.id.kc_pcr_text_ok);

        // 设置自定义颜色
        String color = PersonalCreditReportEngine.getInstance().getCustomColor();
        // Color.parseColor throws IllegalArgumentException for non-empty text it cannot parse, so
        // only null or empty values are skipped.
        if (!TextUtils.isEmpty(color)) {
            mTextOkView.setTextColor(Color.parseColor(color));
        }

        // Outside touches are ignored, but the back key can still cancel the dialog, and then no
        // listener runs.
        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTextOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still attached. Tapping
                // cancel never calls it.
                if(mListener != null){
                    mListener.onConfirm();
                }
                dismiss();
            }
        });

        mTextCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skipped when the dialog is already showing or the manager is null. An exception from
        // super.show is swallowed and the flag stays unset.
        if (!isFragmentShow && manager!=null) {
            try {
                super.show(manager, tag);
                isFragmentShow = true;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the statics lets the next newInstance build a new dialog.
        fragment 		= null;
        isFragmentShow 	= false;
    }

    /**
     * Returns void, so unlike the hint dialog this setter cannot be chained.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        public void onConfirm();
    }
}
