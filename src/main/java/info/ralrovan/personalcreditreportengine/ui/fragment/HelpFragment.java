package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.utils.Constant;

/**
 * 帮助页面
 */
public class HelpFragment extends Fragment {
    private static final String HELP_URL = "file:///android_asset/kc_pcr_help.html";

    private Header mHeader;
    private WebView mWebView;
    private View mFeedback;

    public HelpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_help, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mWebView = (WebView) rootView.findViewById(R.id.kc_pcr_webview);
        mFeedback = rootView.findViewById(R.id.kc_pcr_feedback);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).popFragment();
            }
        });
        if (mFeedback != null) {
            mFeedback.setVisibility(Constant.IS_SHOW_FEEDBACK ? View.VISIBLE : View.GONE);
        }
        mWebView.loadUrl(HELP_URL);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
