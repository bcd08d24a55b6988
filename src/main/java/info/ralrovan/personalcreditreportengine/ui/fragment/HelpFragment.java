package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.utils.Constant;

/**
 * 帮助页面
 */
public class HelpFragment extends HeaderFragment {
    private static final String HELP_URL = "file:///android_asset/kc_pcr_help.html";

    public HelpFragment() {
        super(R.layout.kc_pcr_fragment_help);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View feedback = view.findViewById(R.id.kc_pcr_feedback);
        if (feedback != null) {
            feedback.setVisibility(Constant.IS_SHOW_FEEDBACK ? View.VISIBLE : View.GONE);
        }
        ((WebView) view.findViewById(R.id.kc_pcr_webview)).loadUrl(HELP_URL);
    }
}
