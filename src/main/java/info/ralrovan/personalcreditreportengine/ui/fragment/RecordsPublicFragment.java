/*
 * Shows the public-records section of a report as five count lines read from the "publicRecords"
 * object. The JSON string from newInstance is stored in the arguments, read in onCreate, and
 * parsed in onViewCreated after onCreateView binds the header and the five text views. Each count
 * picks one of two format strings depending on whether it is above zero, and the result is
 * rendered through Html.fromHtml. All five lines share a single try block.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;

import org.json.JSONObject;

/**
 * @ClassName RecordsPublicFragment
 * @Description 公共记录
 */
public class RecordsPublicFragment extends Fragment {
    /**
     * Argument key, prefixed with this class's name.
     */
    private static final String KEY_REPORT_DATA = RecordsPublicFragment.class.getName() + ".KEY_REPORT_DATA";

    private Header mHeader;
    /**
     * JSON text from the arguments; it stays null when the fragment was created without
     * newInstance.
     */
    private String mReportData;
    private TextView mTaxView;
    private TextView mCivilJudgementView;
    private TextView mEnforceView;
    private TextView mPunishmentView;
    private TextView mTeleconOwnView;

    /**
     * Uses the arguments Bundle so the data is kept when the framework recreates the fragment.
     */
    public static RecordsPublicFragment newInstance(String reportData) {
        RecordsPublicFragment frag = new RecordsPublicFragment();
        Bundle bundle = new Bundle();

        bundle.putString(KEY_REPORT_DATA, reportData);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments exist only when the fragment was made through newInstance.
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
        // attachToRoot is false; the FragmentManager adds the view to the container.
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_records_public, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mTaxView = (TextView) rootView.findViewById(R.id.kc_pcr_tax_records);
        mCivilJudgementView = (TextView) rootView.findViewById(R.id.kc_pcr_civil_judgement_records);
        mEnforceView = (TextView) rootView.findViewById(R.id.kc_pcr_enforce_records);
        mPunishmentView = (TextView) rootView.findViewById(R.id.kc_pcr_punishment_records);
        mTeleconOwnView = (TextView) rootView.findViewById(R.id.kc_pcr_telecon_own_records);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The back action needs a ReportActivity host, otherwise the cast throws on click.
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportActivity) getActivity()).popFragment();
            }
        });
        // A failed parse leaves this null; the block below then throws on the first lookup and
        // only prints it.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mReportData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All five lines share one try, so an error on any key stops the lines after it, which
        // keep their layout text. For example, a missing enforceRecords leaves the enforce,
        // punishment and telecom lines unchanged.
        try {
            // A count above zero selects the _red format and zero or less the plain one. For
            // example, taxRecords 1 takes the red format and 0 the plain.
            if (jsonObject.getJSONObject("publicRecords").getInt("taxRecords") > 0) {
                mTaxView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_tax_records_number_red), String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("taxRecords")))));
            } else {
                mTaxView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_tax_records_number), String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("taxRecords")))));
            }
            if (jsonObject.getJSONObject("publicRecords").getInt("civilJudgementRecords") > 0) {
                mCivilJudgementView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_civil_judgement_records_number_red), String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("civilJudgementRecords")))));
            } else {
                mCivilJudgementView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_civil_judgement_records_number), String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("civilJudgementRecords")))));
            }
            if (jsonObject.getJSONObject("publicRecords").getInt("enforceRecords") > 0) {
                mEnforceView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_enforce_records_number_red), String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("enforceRecords")))));
            } else {
                mEnforceView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_enforce_records_number), String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("enforceRecords")))));
            }
            if (jsonObject.getJSONObject("publicRecords").getInt("punishmentRecords") > 0) {
                mPunishmentView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_punishment_records_number_red), String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("punishmentRecords")))));
            } else {
                mPunishmentView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_punishment_records_number), String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("punishmentRecords")))));
            }
            // The count is passed to String.format as an integer here, while the four lines above
            // pass String.valueOf of it.
            if (jsonObject.getJSONObject("publicRecords").getInt("teleconOwnRecords") > 0) {
                mTeleconOwnView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_telecon_own_records_number_red), jsonObject.getJSONObject("publicRecords").getInt("teleconOwnRecords"))));
            } else {
                mTeleconOwnView.setText(Html.fromHtml(String.format(getString(R.string.kc_pcr_telecon_own_records_number), jsonObject.getJSONObject("publicRecords").getInt("teleconOwnRecords"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
