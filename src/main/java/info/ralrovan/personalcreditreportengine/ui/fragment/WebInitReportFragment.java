package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 网页报告页面（ReportActivity.replaceWebInitReportFragment，当前无调用）
 */
public class WebInitReportFragment extends Fragment {

    public WebInitReportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new WebView(getActivity());
    }
}
