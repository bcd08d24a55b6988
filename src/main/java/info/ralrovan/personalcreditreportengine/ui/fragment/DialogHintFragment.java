/*
 * Shows a title-and-message dialog with one confirm view, and keeps at most one copy on screen
 * through a static instance and a static shown flag. newInstance reuses the live instance and
 * writes new arguments only while it is not showing. show() does nothing once the flag is set.
 * onDestroy clears both statics so the next newInstance builds a fresh dialog, and it calls any
 * confirm listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;

/**
 * 自定义的Dialog
 */
public class DialogHintFragment extends DialogFragment {

    /**
     * Shared across all callers. fragment is the current instance and isFragmentShow is true from
     * a successful show() until onDestroy.
     */
    private static DialogHintFragment fragment;
    private static boolean 	isFragmentShow = false;

    private static final String ARGMENT_KEY_TITLE = DialogHintFragment.class.getName() + ".KEY_TITLE";
    private static final String ARGMENT_KEY_CONTENT = DialogHintFragment.class.getName() + ".KEY_CONTENT";

    private String mTitle;
    private String mContent;

    private TextView mTitleView;
    private TextView mContentView;
    private RelativeLayout mComfirmView;
    private TextView mTextOkView;

    private OnConfirmListener mListener;

    public static DialogHintFragment newInstance(String mTitle, String mContent) {
        if (fragment == null) {
            fragment = new DialogHintFragment();
            isFragmentShow = false;
        }
        // When a dialog is already visible, the new title and content are ignored. The visible
        // instance is returned, and its show() then does nothing.
        if (!isFragmentShow) {
            Bundle args = new Bundle();
            args.putString(ARGMENT_KEY_TITLE, mTitle);
            args.putString(ARGMENT_KEY_CONTENT, mContent);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title and content are read once here, and onViewCreated puts them into the views.
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARGMENT_KEY_TITLE);
            mContent = getArguments().getString(ARGMENT_KEY_CONTENT);
        }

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
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_dialog_hint, container, false);
        mTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_title);
        mContentView = (TextView) rootView.findViewById(R.id.kc_pcr_content);
        mComfirmView = (RelativeLayout) rootView.findViewById(R.id.kc_pcr_ok);
        mTextOkView = (TextView) rootView.findViewById(R.id.kc_pcr_text_ok);

        // 设置自定义颜色
        String color = PersonalCreditReportEngine.getInstance().getCustomColor();
        if (!TextUtils.isEmpty(color)) {
            mTextOkView.setTextColor(Color.parseColor(color));
        }

        // Only touches outside the dialog are ignored. The DialogFragment default still lets the
        // back key cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTitleView.setText(mTitle);

        mContentView.setText(mContent);

        mComfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing leads to onDestroy, which runs the confirm listener.
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager or an already-shown dialog makes this a no-op. If super.show throws, the
        // exception is swallowed and the flag stays false, so a later call can try again.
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
        // Resetting both statics lets the next newInstance create and show a new dialog.
        fragment 		= null;
        isFragmentShow 	= false;
        // Runs whenever the fragment is destroyed, not only after the confirm view is tapped.
        if (mListener != null) {
            mListener.onConfirm();
        }
    }

    /**
     * Returns this so a caller can chain it between newInstance and show.
     */
    public DialogHintFragment setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnConfirmListener {
        public void onConfirm();
    }
}
