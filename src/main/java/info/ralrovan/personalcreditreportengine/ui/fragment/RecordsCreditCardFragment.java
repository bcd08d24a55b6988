/*
 * Shows the credit-card section of a report. The JSON string given to newInstance is kept in the
 * fragment's arguments, read back in onCreate, and parsed in onViewCreated after onCreateView has
 * bound every view. Four integer fields of the "creditCardRecords" object fill the summary lines,
 * and the lengths of four description arrays fill the totals. Each array's strings then become one
 * inflated row in its own list. Each display step runs in its own try block, so a missing or
 * malformed key ends only the block it occurs in, and the error is printed.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName RecordsCreditCardFragment
 * @Description 贷记卡
 */
public class RecordsCreditCardFragment extends Fragment {
    /**
     * Argument key, prefixed with the class name so that it differs from keys built the same way
     * by the other record fragments.
     */
    private static final String KEY_REPORT_DATA = RecordsCreditCardFragment.class.getName() + ".KEY_REPORT_DATA";

    private Header mHeader;
    /**
     * Raw report JSON read from the arguments; it stays null when the fragment has no arguments.
     */
    private String mReportData;
    private TextView mAccountsView;
    private TextView mHoldsView;
    private TextView mOverduesView;
    private TextView mGuaranteesView;
    private TextView mTotalOverduesTitleView;
    private TextView mTotalOverduesView;
    private TextView mTotalSixtyOverduesTitleView;
    private TextView mTotalSixtyOverduesView;
    private TextView mTotalTimelyView;
    private TextView mTotalGuaranteesView;
    /**
     * Containers for the four description lists, filled in onViewCreated in this order: overdues,
     * severity overdues, timely records, guarantees.
     */
    private LinearLayout mListViewOne;
    private LinearLayout mListViewTwo;
    private LinearLayout mListViewThree;
    private LinearLayout mListViewFour;

    /**
     * Passes the data through the arguments Bundle rather than a constructor, because the
     * framework keeps arguments when it recreates a fragment with the no-argument constructor.
     */
    public static RecordsCreditCardFragment newInstance(String reportData) {
        RecordsCreditCardFragment frag = new RecordsCreditCardFragment();
        Bundle bundle = new Bundle();

        bundle.putString(KEY_REPORT_DATA, reportData);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent only when the fragment was built directly instead of through
        // newInstance.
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
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_records_credit_card, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mAccountsView = (TextView) rootView.findViewById(R.id.kc_pcr_accounts);
        mHoldsView = (TextView) rootView.findViewById(R.id.kc_pcr_holds);
        mOverduesView = (TextView) rootView.findViewById(R.id.kc_pcr_overdues);
        mGuaranteesView = (TextView) rootView.findViewById(R.id.kc_pcr_guarantees);
        mTotalOverduesTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_total_overdues_title);
        mTotalOverduesView = (TextView) rootView.findViewById(R.id.kc_pcr_total_overdues);
        mTotalSixtyOverduesTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_total_sixty_overdues_total);
        mTotalSixtyOverduesView = (TextView) rootView.findViewById(R.id.kc_pcr_total_sixty_overdues);
        mTotalTimelyView = (TextView) rootView.findViewById(R.id.kc_pcr_total_timely);
        mTotalGuaranteesView = (TextView) rootView.findViewById(R.id.kc_pcr_total_guarantees);
        mListViewOne = (LinearLayout) rootView.findViewById(R.id.kc_pcr_list_one);
        mListViewTwo = (LinearLayout) rootView.findViewById(R.id.kc_pcr_list_two);
        mListViewThree = (LinearLayout) rootView.findViewById(R.id.kc_pcr_list_three);
        mListViewFour = (LinearLayout) rootView.findViewById(R.id.kc_pcr_list_four);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be a ReportActivity; any other host makes the click throw
        // ClassCastException.
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportActivity) getActivity()).popFragment();
            }
        });
        // If the constructor throws a JSONException, this stays null, and each block below throws
        // on first use and only prints the error.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mReportData);
            //报告数据为空，弹出提示
            if (jsonObject.length() == 0) {
                // For an empty object such as {}, a hint dialog is shown and the method returns
                // before any text is set or any row is added.
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_report_data_error)).show(getFragmentManager(), null);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // getInt throws if a key is missing or not numeric; the catch then skips the rest of
            // this block, and the views it did not reach keep their layout text.
            mAccountsView.setText(String.format(getString(R.string.kc_pcr_accounts_number), String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("accounts"))));
            mHoldsView.setText(String.format(getString(R.string.kc_pcr_holds_number), String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("holds"))));
            // A count above zero selects the separate _red format string, and both branches render
            // through Html.fromHtml, so both strings may carry markup. For example, overdues 2
            // takes the red format and 0 takes the plain one.
            if (jsonObject.getJSONObject("creditCardRecords").getInt("overdues") > 0) {
                mOverduesView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_overdues_number_red), String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("overdues")))));
            } else {
                mOverduesView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_overdues_number), String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("overdues")))));
            }
            mGuaranteesView.setText(String.format(getString(R.string.kc_pcr_guarantees_number), String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("guarantees"))));
            if (jsonObject.getJSONObject("creditCardRecords").getJSONArray("overduesDesc").length() > 0) {
                //有记录为红色，否则默认不变
                mTotalOverduesTitleView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
                mTotalOverduesView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
            }
            // This total is the array length, not the overdues field. For example, an overduesDesc
            // holding three strings shows 3 whatever number overdues holds.
            mTotalOverduesView.setText(String.valueOf(jsonObject.getJSONObject("creditCardRecords").getJSONArray("overduesDesc").length()));
            if (jsonObject.getJSONObject("creditCardRecords").getJSONArray("severityOverduesDesc").length() > 0) {
                //有记录为红色，否则默认不变
                mTotalSixtyOverduesTitleView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
                mTotalSixtyOverduesView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
            }
            mTotalSixtyOverduesView.setText(String.valueOf(jsonObject.getJSONObject("creditCardRecords").getJSONArray("severityOverduesDesc").length()));
            if (jsonObject.getJSONObject("creditCardRecords").getJSONArray("timelyDesc").length() > 0) {
                //有记录为绿色，否则默认不变
                mTotalTimelyView.setTextColor(getResources().getColor(R.color.kc_pcr_c_green_1));
            }
            mTotalTimelyView.setText(String.valueOf(jsonObject.getJSONObject("creditCardRecords").getJSONArray("timelyDesc").length()));
            // The guarantee total has no colour rule, unlike the three totals above.
            mTotalGuaranteesView.setText(String.valueOf(jsonObject.getJSONObject("creditCardRecords").getJSONArray("guaranteesDesc").length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each list is filled in its own try, so a missing array leaves only that list empty;
            // rows added before an error inside the loop stay in place.
            JSONArray jsonArray = jsonObject.getJSONObject("creditCardRecords").getJSONArray("overduesDesc");
            for (int i = 0; i < jsonArray.length(); i++) {
                // The row is inflated with a null parent, so it carries no layout params; addView
                // then gives it the container's default params.
                View mView = LayoutInflater.from(mListViewOne.getContext()).inflate(R.layout.kc_pcr_records_item, null);
                mListViewOne.addView(mView);
                TextView mTextView = (TextView) mView.findViewById(R.id.kc_pcr_item);
                // Rows appear in array order, one per element.
                mTextView.setText(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Same row building as above, for the severity overdue descriptions into the second
            // list.
            JSONArray jsonArray = jsonObject.getJSONObject("creditCardRecords").getJSONArray("severityOverduesDesc");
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
            // Timely descriptions go to the third list, each with the same row layout.
            JSONArray jsonArray = jsonObject.getJSONObject("creditCardRecords").getJSONArray("timelyDesc");
            for (int i = 0; i < jsonArray.length(); i++) {
                View mView = LayoutInflater.from(mListViewThree.getContext()).inflate(R.layout.kc_pcr_records_item, null);
                mListViewThree.addView(mView);
                TextView mTextView = (TextView) mView.findViewById(R.id.kc_pcr_item);
                mTextView.setText(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Guarantee descriptions fill the fourth list; an empty array adds no rows.
            JSONArray jsonArray = jsonObject.getJSONObject("creditCardRecords").getJSONArray("guaranteesDesc");
            for (int i = 0; i < jsonArray.length(); i++) {
                View mView = LayoutInflater.from(mListViewFour.getContext()).inflate(R.layout.kc_pcr_records_item, null);
                mListViewFour.addView(mView);
                TextView mTextView = (TextView) mView.findViewById(R.id.kc_pcr_item);
                mTextView.setText(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
