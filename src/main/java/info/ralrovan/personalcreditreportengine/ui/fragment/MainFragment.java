/*
 * Entry screen shown before login, with two routes. A first-time credit button opens
 * SignInActivity. An account-login button picks the id-number login screen when the engine holds
 * an id number, and the plain login screen otherwise. On view creation the fragment tells the host
 * activity that no report is ready and sets the KC_PCR_CANCEL back type. Back presses are disabled
 * on each resume and re-enabled just before any navigation from here.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.PersonalCreditReportListener;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.SignInActivity;

public class MainFragment extends Fragment{

    /**
     * Read at construction; when it is empty, the layout's colors stay, and when it is set, it
     * must be a string Color.parseColor accepts.
     */
    private String color = PersonalCreditReportEngine.getInstance().getCustomColor();

    private Header mHeader;
    private Button mFirstCredit;
    private Button mAccountLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_main, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mFirstCredit = (Button) rootView.findViewById(R.id.kc_pcr_first_credit);
        mAccountLogin = (Button) rootView.findViewById(R.id.kc_pcr_account_login);

        if (!TextUtils.isEmpty(color)) {
            mFirstCredit.setBackgroundColor(Color.parseColor(color));
            mAccountLogin.setTextColor(Color.parseColor(color));
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Re-enables back press before opening help, so the user can back out of the help screen.
        mHeader.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).setCanBackPressed(true);
                ((MainActivity) getActivity()).replaceHelp();
            }
        });
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            ((MainActivity) getActivity()).finishPersonalCreditReport();
            }
        });
        // Sets isReportOk to false and the back type to KC_PCR_CANCEL, replacing whatever a
        // previous screen set in the activity.
        setCallBack();

        mFirstCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setCanBackPressed(true);
                Intent mIntent = new Intent(getActivity(), SignInActivity.class);
                startActivity(mIntent);
            }
        });

        mAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).setCanBackPressed(true);

                // Double negative: a non-empty engine id number selects the id-number login
                // fragment.
                if (!idNumberIsEmpty()) {
                    ((MainActivity) getActivity()).replaceLoginIdNumberFragment();
                } else {
                    ((MainActivity) getActivity()).replaceLoginFragment();
                }
            }
        });
    }

    /**
     * Returns true when the engine's id number is null or an empty string.
     */
    public boolean idNumberIsEmpty() {
        return TextUtils.isEmpty(PersonalCreditReportEngine.getInstance().getIdNumber());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setCanBackPressed(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setCallBack() {
        ((MainActivity) getActivity()).setIsCallBack(true);
        ((MainActivity) getActivity()).setIsReportOk(false);
        ((MainActivity) getActivity()).setBackType(PersonalCreditReportListener.BackType.KC_PCR_CANCEL);

    }
}
