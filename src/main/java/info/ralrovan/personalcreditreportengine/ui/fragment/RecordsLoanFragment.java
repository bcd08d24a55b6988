/*
 * Shows the loan section of a report from the "loanRecords" object, following the same lifecycle
 * path as the credit-card screen. The JSON string from newInstance is stored in the arguments and
 * read in onCreate. In onViewCreated it is parsed, the four count fields and three array-length
 * totals are written, and three lists get one row per description string. Unlike the credit-card
 * screen, an empty object shows no dialog. Display is skipped only when parsing produced no
 * object, and each later step still has its own try block.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName RecordsLoanFragment
 * @Description 贷款
 */
public class RecordsLoanFragment extends Fragment {
    /**
     * Argument key, made unique to this class by its class-name prefix.
     */
    private static final String KEY_REPORT_DATA = RecordsLoanFragment.class.getName() + ".KEY_REPORT_DATA";

    private Header mHeader;
    /**
     * Report JSON from the arguments; it is null when newInstance was not used.
     */
    private String mReportData;
    private TextView mAccountsView;
    private TextView mHoldsView;
    private TextView mOverduesView;
    private TextView mGuaranteesView;
    private TextView mTotalOverduesTitleView;
    private TextView mTotalOverduesView;
    private TextView mTotalTimelyView;
    private TextView mTotalGuaranteesView;
    /**
     * Three lists, filled in order: overdue descriptions, timely descriptions, guarantee
     * descriptions.
     */
    private LinearLayout mListViewOne;
    private LinearLayout mListViewTwo;
    private LinearLayout mListViewThree;

    /**
     * Stores the data in the arguments Bundle, which the framework restores when it recreates the
     * fragment with its no-argument constructor.
     */
    public static RecordsLoanFragment newInstance(String reportData) {
        RecordsLoanFragment frag = new RecordsLoanFragment();
        Bundle bundle = new Bundle();

        bundle.putString(KEY_REPORT_DATA, reportData);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mReportData stays null and the parse in onViewCreated fails.
        if (getArguments() != null) {
            mReportData = getArguments().getString(KEY_REPORT_DATA);
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_records_loan, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mAccountsView = (TextView) rootView.findViewById(R.id.kc_pcr_accounts);
        mHoldsView = (TextView) rootView.findViewById(R.id.kc_pcr_holds);
        mOverduesView = (TextView) rootView.findViewById(R.id.kc_pcr_overdues);
        mGuaranteesView = (TextView) rootView.findViewById(R.id.kc_pcr_guarantees);
        mTotalOverduesTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_total_overdues_title);
        mTotalOverduesView = (TextView) rootView.findViewById(R.id.kc_pcr_total_overdues);
        mTotalTimelyView = (TextView) rootView.findViewById(R.id.kc_pcr_total_timely);
        mTotalGuaranteesView = (TextView) rootView.findViewById(R.id.kc_pcr_total_guarantees);
        mListViewOne = (LinearLayout) rootView.findViewById(R.id.kc_pcr_list_one);
        mListViewTwo = (LinearLayout) rootView.findViewById(R.id.kc_pcr_list_two);
        mListViewThree = (LinearLayout) rootView.findViewById(R.id.kc_pcr_list_three);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Casts the host to ReportActivity on each click, so the fragment must be shown inside
        // one.
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportActivity) getActivity()).popFragment();
            }
        });

        // Any parse failure, not only a JSONException, is caught here and leaves this null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mReportData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null object skips all display, so every view keeps its layout text. An empty object
        // still enters, and its first getJSONObject throws in each block.
        if (jsonObject != null) {
            try {
                // A missing key or non-numeric value ends this whole block at that point, and the
                // later summary views keep their layout text.
                mAccountsView.setText(String.format(getString(R.string.kc_pcr_accounts_number), String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("accounts"))));
                mHoldsView.setText(String.format(getString(R.string.kc_pcr_holds_number), String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("holds"))));
                // Overdues above zero use the _red format string and zero uses the plain one; both
                // are passed through Html.fromHtml. For example, 1 takes the red format.
                if (jsonObject.getJSONObject("loanRecords").getInt("overdues") > 0) {
                    mOverduesView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_overdues_number_red), String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("overdues")))));
                } else {
                    mOverduesView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_overdues_number), String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("overdues")))));
                }
                mGuaranteesView.setText(String.format(getString(R.string.kc_pcr_guarantees_number), String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("guarantees"))));
                if (jsonObject.getJSONObject("loanRecords").getJSONArray("overduesDesc").length() > 0) {
                    //有记录为红色，否则默认不变
                    mTotalOverduesTitleView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
                    mTotalOverduesView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
                }
                // The total counts the overduesDesc array, not the overdues field. For example,
                // two description strings show 2.
                mTotalOverduesView.setText(String.valueOf(jsonObject.getJSONObject("loanRecords").getJSONArray("overduesDesc").length()));
                if (jsonObject.getJSONObject("loanRecords").getJSONArray("timelyDesc").length() > 0) {
                    //有记录为绿色，否则默认不变
                    mTotalTimelyView.setTextColor(getResources().getColor(R.color.kc_pcr_c_green_1));
                }
                mTotalTimelyView.setText(String.valueOf(jsonObject.getJSONObject("loanRecords").getJSONArray("timelyDesc").length()));
                // The guarantee total is set without any colour change.
                mTotalGuaranteesView.setText(String.valueOf(jsonObject.getJSONObject("loanRecords").getJSONArray("guaranteesDesc").length()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Each list has its own try, so a bad array affects only its own list; rows
                // already added remain.
                JSONArray jsonArray = jsonObject.getJSONObject("loanRecords").getJSONArray("overduesDesc");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The null parent means the row has no layout params until addView supplies
                    // the LinearLayout's defaults.
                    View mView = LayoutInflater.from(mListViewOne.getContext()).inflate(R.layout.kc_pcr_records_item, null);
                    mListViewOne.addView(mView);
                    TextView mTextView = (TextView) mView.findViewById(R.id.kc_pcr_item);
                    mTextView.setText(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The timely descriptions fill the second list in array order.
                JSONArray jsonArray = jsonObject.getJSONObject("loanRecords").getJSONArray("timelyDesc");
                for (int i = 0; i < jsonArray.length(); i++) {
                    View mView = LayoutInflater.from(mListViewTwo.getContext()).inflate(R.layout.kc_pcr_records_item, null);
                    mListViewTwo.addView(mView);
                    TextView mTextView = (TextView) mView.findViewById(R.id.kc_pcr_item);
                    mTextView.setText(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The guarantee descriptions go to the third list; an empty array adds nothing.
                JSONArray jsonArray = jsonObject.getJSONObject("loanRecords").getJSONArray("guaranteesDesc");
                for (int i = 0; i < jsonArray.length(); i++) {
                    View mView = LayoutInflater.from(mListViewThree.getContext()).inflate(R.layout.kc_pcr_records_item, null);
                    mListViewThree.addView(mView);
                    TextView mTextView = (TextView) mView.findViewById(R.id.kc_pcr_item);
                    mTextView.setText(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
