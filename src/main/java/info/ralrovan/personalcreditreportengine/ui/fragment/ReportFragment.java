/*
 * Shows a personal credit report summary. A static factory packs the report JSON string and a flag
 * into the fragment arguments, and onCreate copies them into fields; the JSON goes into a static
 * field that every instance shares and that getReport exposes. onViewCreated parses the JSON and
 * fills the header lines and four blocks of counts; with no report string it shows masked
 * placeholders from stored login info instead, and an empty JSON object raises a hint dialog whose
 * confirm listener ends the report. Each block click hands the raw JSON to the hosting
 * ReportActivity. A separate path slides three share options over a fading overlay and can write
 * the report to an HTML file on external storage and offer it through a send chooser.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends Fragment {

    /**
     * Argument keys carry the class name as a prefix so they cannot collide with other keys in the
     * same Bundle; newInstance writes them and onCreate reads them back.
     */
    private static final String KEY_REPORT_DATA = ReportFragment.class.getName() + ".KEY_REPORT_DATA";
    private static final String KEY_ONLY_SHOW_REPORT = ReportFragment.class.getName() + ".KEY_ONLY_SHOW_REPORT";
    /**
     * Base animation length in milliseconds. Slides use the full 420 and the overlay fade uses
     * half, 210, which is also the stagger step between the three share options.
     */
    private static final int ANIMATION_TIME = 420;

    private Header mHeader;
    private TextView mReportNumber;
    private TextView mRealNameView;
    private TextView mMaritalStatusView;
    private TextView mIdNumberView;
    private TextView mReportDate;
    private TextView mOverdueHint;
    private LinearLayout mBlockOne;
    private TextView mAccountsOneView;
    private TextView mHoldsOneView;
    private TextView mOverduesOneView;
    private TextView mGuaranteesOneView;
    private TextView mSeverityOverduesOneView;
    private LinearLayout mBlockTwo;
    private TextView mAccountsTwoView;
    private TextView mHoldsTwoView;
    private TextView mOverduesTwoView;
    private TextView mGuaranteesTwoView;
    private TextView mSeverityOverduesTwoView;
    private LinearLayout mBlockThree;
    private TextView mTaxRecordsView;
    private TextView mCivilJudgementRecordsView;
    private TextView mEnforceRecordsView;
    private TextView mPunishmentRecordsView;
    private TextView mTelecomOwnRecordsView;
    private LinearLayout mBlockFour;
    private TextView mOrganizationQueryView;
    private TextView mPersonalQueryView;
    private ImageView mImgOne;
    private ImageView mImgTwo;
    private ImageView mImgThree;
    private ImageView mImgFour;
    private View mViewTransparent;
    private View mLayoutShareReport;
    private TextView mTvShowQRCode;//二维码
    private TextView mTvCheckReport;//查看报告
    private TextView mTvExportReport;//导出报告

    /**
     * Copied from the arguments in onCreate; the shown code does not read it afterwards.
     */
    private boolean mOnlyShowReport;

    /**
     * Static, so it holds whatever report the most recently created instance received, and
     * getReport and the block click listeners always see that latest value rather than one per
     * fragment.
     */
    private static String mReportData;

    /**
     * Public static flag reset to false on each onCreate with arguments and set true when the
     * report string parses to nothing usable or to an empty object, so other classes can check it
     * after this fragment has run.
     */
    public static boolean mIsDataException = false;
    /**
     * Set only in the empty-JSON branch of onViewCreated; the confirm listener registered in
     * onConfirmCallback finishes the report only while this is true.
     */
    private boolean isFinishPage = false;

    /**
     * Width value from Tools.getWidthPx, used as the horizontal slide distance: each share option
     * moves between translationX -mWidth (off to the left) and 0.
     */
    private int mWidth;

    public ReportFragment() {
    }

    /**
     * Preferred way to build the fragment: values go into the arguments Bundle rather than fields,
     * so the framework can restore them when it re-creates the fragment, and onCreate reads them
     * back.
     */
    public static ReportFragment newInstance(String reportData, boolean onlyShowReport) {
        ReportFragment frag = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REPORT_DATA, reportData);
        bundle.putBoolean(KEY_ONLY_SHOW_REPORT, onlyShowReport);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the static report string keeps whatever an earlier instance stored and
        // mIsDataException is not reset.
        if (getArguments() != null) {
            mReportData = getArguments().getString(KEY_REPORT_DATA);
            mIsDataException = false;
            mOnlyShowReport = getArguments().getBoolean(KEY_ONLY_SHOW_REPORT);
        }
        // Read here, before any view exists, so the share animations already have their slide
        // distance when they first run.
        mWidth = Tools.getWidthPx(getActivity());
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
        // Views are only looked up here; filling them waits until onViewCreated, which runs after
        // this returns the inflated root.
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_report, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mReportNumber = (TextView) rootView.findViewById(R.id.kc_pcr_report_number);
        mRealNameView = (TextView) rootView.findViewById(R.id.kc_pcr_real_name);
        mMaritalStatusView = (TextView) rootView.findViewById(R.id.kc_pcr_marital_states);
        mIdNumberView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number);
        mReportDate = (TextView) rootView.findViewById(R.id.kc_pcr_report_date);
        mOverdueHint = (TextView) rootView.findViewById(R.id.kc_pcr_overdue_hint);
        mBlockOne = (LinearLayout) rootView.findViewById(R.id.kc_pcr_block_one);
        mAccountsOneView = (TextView) rootView.findViewById(R.id.kc_pcr_credit_card_accounts);
        mHoldsOneView = (TextView) rootView.findViewById(R.id.kc_pcr_credit_card_holds);
        mOverduesOneView = (TextView) rootView.findViewById(R.id.kc_pcr_credit_card_overdues);
        mGuaranteesOneView = (TextView) rootView.findViewById(R.id.kc_pcr_credit_card_guarantees);
        mSeverityOverduesOneView = (TextView) rootView.findViewById(R.id.kc_pcr_credit_card_severity_overdues);
        mBlockTwo = (LinearLayout) rootView.findViewById(R.id.kc_pcr_block_two);
        mAccountsTwoView = (TextView) rootView.findViewById(R.id.kc_pcr_loan_accounts);
        mHoldsTwoView = (TextView) rootView.findViewById(R.id.kc_pcr_loan_holds);
        mOverduesTwoView = (TextView) rootView.findViewById(R.id.kc_pcr_loan_overdues);
        mGuaranteesTwoView = (TextView) rootView.findViewById(R.id.kc_pcr_loan_guarantees);
        mSeverityOverduesTwoView = (TextView) rootView.findViewById(R.id.kc_pcr_loan_severity_overdues);
        mBlockThree = (LinearLayout) rootView.findViewById(R.id.kc_pcr_block_three);
        mTaxRecordsView = (TextView) rootView.findViewById(R.id.kc_pcr_tax_records);
        mCivilJudgementRecordsView = (TextView) rootView.findViewById(R.id.kc_pcr_civil_judgement_records);
        mEnforceRecordsView = (TextView) rootView.findViewById(R.id.kc_pcr_enforce_records);
        mPunishmentRecordsView = (TextView) rootView.findViewById(R.id.kc_pcr_punishment_records);
        mTelecomOwnRecordsView = (TextView) rootView.findViewById(R.id.kc_pcr_telecon_own_records);
        mBlockFour = (LinearLayout) rootView.findViewById(R.id.kc_pcr_block_four);
        mOrganizationQueryView = (TextView) rootView.findViewById(R.id.kc_pcr_organization_query);
        mPersonalQueryView = (TextView) rootView.findViewById(R.id.kc_pcr_personal_query);
        mImgOne = (ImageView) rootView.findViewById(R.id.kc_pcr_img_1);
        mImgTwo = (ImageView) rootView.findViewById(R.id.kc_pcr_img_2);
        mImgThree = (ImageView) rootView.findViewById(R.id.kc_pcr_img_3);
        mImgFour = (ImageView) rootView.findViewById(R.id.kc_pcr_img_4);
        mViewTransparent = rootView.findViewById(R.id.kc_pcr_view_transparent);
        mLayoutShareReport = rootView.findViewById(R.id.kc_pcr_layout_choose_share_report);
        mTvShowQRCode = (TextView) rootView.findViewById(R.id.kc_pcr_tv_show_qrcode);
        mTvCheckReport = (TextView) rootView.findViewById(R.id.kc_pcr_tv_check_report);
        mTvExportReport = (TextView) rootView.findViewById(R.id.kc_pcr_tv_export_report);
        return rootView;
    }

    /**
     * Sends the file through an ACTION_SEND chooser with a wildcard MIME type so any receiving app
     * may offer itself. Uri.fromFile builds a file-scheme URI, and FLAG_ACTIVITY_NEW_TASK is set
     * on the send intent before it is wrapped in the chooser, whose title is empty.
     */
    private void toShare(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");//此处可发送多种文件
        intent.putExtra(Intent.EXTRA_SUBJECT, "share");
        intent.putExtra(Intent.EXTRA_TEXT,
                "此处是要分享的内容");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Writes the report text to report.html under a data folder on external storage and shares it.
     * Empty or null text does nothing at all, and storage that is not mounted only shows a toast.
     */
    private void checkFileToShare(final String result) {
        if (!TextUtils.isEmpty(result)) {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data" + "/" + "report.html";
                final File file = new File(path);
                // An existing non-empty file is shared as it is and not overwritten, so a report
                // saved earlier is sent even if result now holds different text.
                if (file.exists()) {
                    if (file.length() > 0) {
                        toShare(file);
                    } else {
                        // Reached when the file exists but has length 0: fill it, then share only
                        // if the write actually produced bytes.
                        writeFile(file, result);
                        if (file.length() > 0) {//文件有大小才分享
                            toShare(file);
                        }
                    }
                } else {
                    // A failure here is only printed; writeFile is still attempted, and the length
                    // check after it decides whether anything is shared.
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    writeFile(file, result);
                    if (file.length() > 0) {//文件有大小才分享
                        toShare(file);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "SD卡不可用", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Overwrites the whole file (FileOutputStream without append) with the text encoded as GBK.
     * Any IOException is printed and swallowed, so callers detect failure only through the file's
     * length; the stream is closed in finally on every path once it has been opened.
     */
    private void writeFile(File file, String result) {
        if (file != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(result.getBytes("GBK"));
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Toggles the share menu. isShown is true only when the container and all its ancestors are
     * visible, so a menu that is still showing is animated out, and otherwise the overlay fades in
     * and the options slide in.
     */
    private void showShareReport() {
        if (mLayoutShareReport.isShown()) {
            hideShareReportItem();
        } else {
            showTransparent();
            showShareReportItem();
        }
    }

    /**
     * Slides the three options in from the left with staggered start delays: export at 0 ms, check
     * at 210 ms, QR code at 420 ms, so the last one settles at 840 ms. Each view becomes visible
     * only when its own animation starts, so a delayed option stays hidden until its turn.
     */
    private void showShareReportItem() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTvExportReport, "translationX", -mWidth, 0);
        objectAnimator.setDuration(ANIMATION_TIME);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The container is made visible together with the first option, since the later
                // options would not show inside a hidden parent.
                mLayoutShareReport.setVisibility(View.VISIBLE);
                mTvExportReport.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setStartDelay(0);
        objectAnimator.start();

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mTvCheckReport, "translationX", -mWidth, 0);
        objectAnimator2.setDuration(ANIMATION_TIME);
        objectAnimator2.setStartDelay(ANIMATION_TIME / 2);
        objectAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTvCheckReport.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator2.start();

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mTvShowQRCode, "translationX", -mWidth, 0);
        objectAnimator3.setDuration(ANIMATION_TIME);
        objectAnimator3.setStartDelay(ANIMATION_TIME);
        objectAnimator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTvShowQRCode.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator3.start();
    }

    /**
     * Hides the menu at once by setting the container and all three options to GONE; only the
     * overlay still fades, because hideTransparent always animates.
     */
    private void hideShareReportItemNoAnimation() {
        hideTransparent();
        mLayoutShareReport.setVisibility(View.GONE);
        mTvShowQRCode.setVisibility(View.GONE);
        mTvCheckReport.setVisibility(View.GONE);
        mTvExportReport.setVisibility(View.GONE);
    }

    /**
     * Reverse of showShareReportItem in mirrored order: QR code leaves at 0 ms, check at 210 ms,
     * export at 420 ms, each sliding to -mWidth and turning GONE when its own animation ends. The
     * views stay at that offset, which matches where the show animation starts.
     */
    private void hideShareReportItem() {
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mTvShowQRCode, "translationX", 0, -mWidth);
        objectAnimator3.setDuration(ANIMATION_TIME);
        objectAnimator3.setStartDelay(0);
        objectAnimator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTvShowQRCode.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator3.start();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTvCheckReport, "translationX", 0, -mWidth);
        objectAnimator.setDuration(ANIMATION_TIME);
        objectAnimator.setStartDelay(ANIMATION_TIME / 2);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay fade starts when the middle option finishes, at about 630 ms, and
                // ends at 840 ms, the same moment the last option leaves.
                mTvCheckReport.setVisibility(View.GONE);
                hideTransparent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mTvExportReport, "translationX", 0, -mWidth);
        objectAnimator2.setDuration(ANIMATION_TIME);
        objectAnimator2.setStartDelay(ANIMATION_TIME);
        objectAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The container is hidden only after the last option has finished sliding out, so
                // it stays visible for the whole hide sequence.
                mTvExportReport.setVisibility(View.GONE);
                mLayoutShareReport.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator2.start();
    }

    /**
     * Fades the dimming overlay from alpha 0 to 1 over 210 ms, making it visible as the fade
     * begins so it never appears at full opacity first.
     */
    private void showTransparent() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mViewTransparent, "alpha", 0, 1);
        objectAnimator.setDuration(ANIMATION_TIME / 2);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mViewTransparent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Fades the overlay from alpha 1 to 0 over 210 ms and sets it to GONE only at the end.
     * Otherwise an invisible overlay would still take part in layout and touch handling.
     */
    private void hideTransparent() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mViewTransparent, "alpha", 1, 0);
        objectAnimator.setDuration(ANIMATION_TIME / 2);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mViewTransparent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers the confirm listener before any branch below can show the error dialog.
        onConfirmCallback();
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button decides by the id number held in PersonalCreditReportEngine, not
                // by the report data. Without one, it finishes with the callback flag false and
                // opens MainActivity; with one, it finishes with the flag true and starts nothing.
                if (idNumberIsEmpty()) {
                    ((ReportActivity) getActivity()).setIsCallBack(false);
                    ((ReportActivity) getActivity()).finishPersonalCreditReport();

                    Intent mIntent = new Intent(getActivity(), MainActivity.class);
                    startActivity(mIntent);
                } else {
                    ((ReportActivity) getActivity()).setIsCallBack(true);
                    ((ReportActivity) getActivity()).finishPersonalCreditReport();
                }
            }
        });
        // No report string (null or empty) means no credit history to show. setBlockClickListener
        // must run before initNoneCreditInfo because setting a click listener makes a view
        // clickable again, and initNoneCreditInfo then turns clickability back off.
        if (TextUtils.isEmpty(mReportData)) {
            setBlockClickListener();
            initNoneCreditInfo();
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(mReportData);
                // An empty object such as {} shows the error dialog and returns before any text is
                // set or any block listener is attached; isFinishPage makes confirming that dialog
                // end the report.
                if (jsonObject.length() == 0) {
                    mIsDataException = true;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_report_data_error)).show(getFragmentManager(), null);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (jsonObject != null) {
                    mReportNumber.setText(String.format(getString(R.string.kc_pcr_report_number), jsonObject.getString("reportNumber")));
                    mRealNameView.setText(String.format(getString(R.string.kc_pcr_report_real_name), jsonObject.getString("realName")));
                    mMaritalStatusView.setText(jsonObject.getString("maritalStatus"));
                    mIdNumberView.setText(String.format(getString(R.string.kc_pcr_report_id_number), jsonObject.getString("idNumber")));
                    mReportDate.setText(String.format(getString(R.string.kc_pcr_report_date), jsonObject.getString("reportDate")));
                    // The hint totals both overdue counts. For example, credit card overdues 2 and
                    // loan overdues 3 format 5 into the hint string; when both are 0 the hint is
                    // collapsed to zero height instead of being hidden.
                    if (jsonObject.getJSONObject("creditCardRecords").getInt("overdues") > 0 || jsonObject.getJSONObject("loanRecords").getInt("overdues") > 0) {
                        int count = jsonObject.getJSONObject("creditCardRecords").getInt("overdues") + jsonObject.getJSONObject("loanRecords").getInt("overdues");
                        mOverdueHint.setText(String.format(getString(R.string.kc_pcr_credit_card_overdue_and_loan_overdue_hint), count));
                    } else {
                        mOverdueHint.setHeight(0);
                    }
                    // Each section is read with getJSONObject/getInt, which throw on a missing key
                    // or a non-numeric value. The catch below then stops filling at that point,
                    // leaving earlier fields set and later ones at their layout defaults, and the
                    // block listeners are still attached afterwards.
                    mAccountsOneView.setText(String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("accounts")));
                    mHoldsOneView.setText(String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("holds")));
                    // Counts above zero for overdues and severe overdues are turned red in both
                    // the card and loan sections; zero keeps the layout's color.
                    if (jsonObject.getJSONObject("creditCardRecords").getInt("overdues") > 0) {
                        mOverduesOneView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
                    }
                    mOverduesOneView.setText(String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("overdues")));
                    mGuaranteesOneView.setText(String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("guarantees")));
                    if (jsonObject.getJSONObject("creditCardRecords").getInt("severityOverdues") > 0) {
                        mSeverityOverduesOneView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
                    }
                    mSeverityOverduesOneView.setText(String.valueOf(jsonObject.getJSONObject("creditCardRecords").getInt("severityOverdues")));
                    mAccountsTwoView.setText(String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("accounts")));
                    mHoldsTwoView.setText(String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("holds")));
                    if (jsonObject.getJSONObject("loanRecords").getInt("overdues") > 0) {
                        mOverduesTwoView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
                    }
                    mOverduesTwoView.setText(String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("overdues")));
                    mGuaranteesTwoView.setText(String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("guarantees")));
                    if (jsonObject.getJSONObject("loanRecords").getInt("severityOverdues") > 0) {
                        mSeverityOverduesTwoView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
                    }
                    mSeverityOverduesTwoView.setText(String.valueOf(jsonObject.getJSONObject("loanRecords").getInt("severityOverdues")));
                    mTaxRecordsView.setText(String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("taxRecords")));
                    mCivilJudgementRecordsView.setText(String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("civilJudgementRecords")));
                    mEnforceRecordsView.setText(String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("enforceRecords")));
                    mPunishmentRecordsView.setText(String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("punishmentRecords")));
                    mTelecomOwnRecordsView.setText(String.valueOf(jsonObject.getJSONObject("publicRecords").getInt("teleconOwnRecords")));
                    mOrganizationQueryView.setText(String.valueOf(jsonObject.getJSONObject("queryRecords").getInt("organizationQueryTotal")));
                    mPersonalQueryView.setText(String.valueOf(jsonObject.getJSONObject("queryRecords").getInt("personalQueryTotal")));
                } else {
                    mIsDataException = true;
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a successful fill and also after a JSONException partway through, so
            // the blocks open their detail pages in both cases.
            setBlockClickListener();
        }
    }

    /**
     * Fills the screen for a user with no report. The report number is masked, while the name and
     * id number come from stored login info and fall back to asterisks when empty. Every count is
     * set to "0", the images beside the blocks are hidden, and the blocks are made non-clickable.
     */
    private void initNoneCreditInfo() {
        mReportNumber.setText("**********");
        String mRealName = AccessLoginInfo.readRealName(getActivity());
        if (TextUtils.isEmpty(mRealName)) {
            mRealNameView.setText("***");
        } else {
            mRealNameView.setText(mRealName);
        }
        String mIdNumber = AccessLoginInfo.readIdNumber(getActivity());
        if (TextUtils.isEmpty(mIdNumber)) {
            mIdNumberView.setText("******************");
        } else {
            mIdNumberView.setText(mIdNumber);
        }

        mReportDate.setVisibility(View.GONE);
        // The overdue hint line is reused to show the no-credit-info message.
        mOverdueHint.setText(getString(R.string.kc_pcr_none_credit_info));
        mImgOne.setVisibility(View.GONE);
        mImgTwo.setVisibility(View.GONE);
        mImgThree.setVisibility(View.GONE);
        mImgFour.setVisibility(View.GONE);
        mBlockOne.setClickable(false);
        mBlockTwo.setClickable(false);
        mBlockThree.setClickable(false);
        mBlockFour.setClickable(false);

        mAccountsOneView.setText("0");
        mHoldsOneView.setText("0");
        mOverduesOneView.setText("0");
        mGuaranteesOneView.setText("0");
        mSeverityOverduesOneView.setText("0");
        mAccountsTwoView.setText("0");
        mHoldsTwoView.setText("0");
        mOverduesTwoView.setText("0");
        mGuaranteesTwoView.setText("0");
        mSeverityOverduesTwoView.setText("0");
        mTaxRecordsView.setText("0");
        mCivilJudgementRecordsView.setText("0");
        mEnforceRecordsView.setText("0");
        mPunishmentRecordsView.setText("0");
        mTelecomOwnRecordsView.setText("0");
        mOrganizationQueryView.setText("0");
        mPersonalQueryView.setText("0");
    }

    /**
     * Each of the four blocks passes the shared static report string to the matching
     * ReportActivity method; the cast assumes the host activity is a ReportActivity.
     */
    private void setBlockClickListener() {
        mBlockOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportActivity) getActivity()).replaceCreditCardRecords(mReportData);
            }
        });

        mBlockTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportActivity) getActivity()).replaceLoanRecords(mReportData);
            }
        });

        mBlockThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportActivity) getActivity()).replacePublicRecords(mReportData);
            }
        });

        mBlockFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportActivity) getActivity()).replaceQueryRecords(mReportData);
            }
        });
    }

    /**
     * Returns the report string last stored by any instance's onCreate, or null if no instance has
     * stored one yet.
     */
    public static String getReport() {
        return mReportData;
    }

    private boolean idNumberIsEmpty() {
        return TextUtils.isEmpty(PersonalCreditReportEngine.getInstance().getIdNumber());
    }

    /**
     * Builds a throwaway dialog instance with empty title and message only to attach the confirm
     * listener. The listener reads isFinishPage when confirm is pressed, not when it is
     * registered, so it acts only after the empty-JSON branch has set the flag.
     */
    private void onConfirmCallback() {
        DialogHintFragment.newInstance("", "").setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (isFinishPage) {
                    ((ReportActivity) getActivity()).finishPersonalCreditReport();
                }
            }
        });
    }

}
