/*
 * Final screen of password recovery. On creation it blocks back presses in the host
 * FindPasswordActivity and clears the stored password. It then shows a hint built from a masked
 * form of the phone number passed in. The header's left button finishes the whole activity, not
 * just this fragment. The report link records an analytics event for an SMS that did not arrive
 * and then hides itself.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.ui.FindPasswordActivity;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FindPasswordSucceedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FindPasswordSucceedFragment extends Fragment {


    /**
     * Bundle key written by newInstance and read in onCreate.
     */
    private static final String KEY_PHONE_NUMBER = "key_phone_number";

    private Header mHeader;

    private TextView mTextHint;

    private TextView mTvReportError;

    private String mPhoneNumber;

    /**
     * Container for the report link, hidden after one report so it cannot be sent again while this
     * view is shown.
     */
    private View mLayoutReportError;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FindPasswordSucceedFragment.
     */
    public static FindPasswordSucceedFragment newInstance(String phoneNumber) {
        FindPasswordSucceedFragment fragment = new FindPasswordSucceedFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUMBER, phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    public FindPasswordSucceedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FindPasswordActivity) getActivity()).setcanBackPressed(false);
        // Overwrites the saved password with an empty string, because the old one no longer works
        // after recovery.
        AccessLoginInfo.writePassword(getActivity(), "");

        if (getArguments() != null) {
            mPhoneNumber = getArguments().getString(KEY_PHONE_NUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_find_password_succeed, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mTextHint = (TextView) rootView.findViewById(R.id.kc_pcr_find_password_hint);
        mTvReportError = (TextView) rootView.findViewById(R.id.kc_pcr_tv_report_error);
        mLayoutReportError = rootView.findViewById(R.id.kc_pcr_layout_report_error);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity and leaves the whole recovery flow, since there is no
                // earlier step to return to.
                getActivity().finish();
            }
        });
        // The field is replaced by the value Tools.hideText returns for arguments 3 and 2. That
        // value feeds both the hint text and the analytics parameter below.
        mPhoneNumber = Tools.hideText(mPhoneNumber, 3, 2);
        mTextHint.setText(String.format(getString(R.string.kc_pcr_send_password_to_phone), mPhoneNumber));

        mTvReportError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有收到短信
                Map<String, String> params = new HashMap<String, String>();
                // Sent as the masked value, because mPhoneNumber was overwritten in onViewCreated.
                params.put("phoneNumber", mPhoneNumber);
                // Records the "MsgCodeNotReceive" event with the phone parameter and a value of 1
                // per click.
                MobclickAgent.onEventValue(getActivity(),
                        "MsgCodeNotReceive", params, 1);
                Toast.makeText(getActivity(), R.string.kc_pcr_submit_problem_success, Toast.LENGTH_SHORT).show();
                mLayoutReportError.setVisibility(View.GONE);
            }
        });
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
    public void onDestroy() {
        super.onDestroy();
    }

}
