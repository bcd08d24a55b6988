/*
 * Shows a frameless loading dialog that cannot be dismissed by touching outside. It has no static
 * instance, only a static shown flag, so a caller creates it with new and must keep that object to
 * dismiss it. While one copy is showing, show() on any instance does nothing until the shown
 * copy's onDestroy clears the flag.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.ralrovan.personalcreditreportengine.R;

/**
 * 显示进度条的Dialog
 */
public class DialogProgressFragment extends DialogFragment {

    /**
     * Static, so it is shared by every instance. It is true from a successful show() until the
     * shown instance is destroyed.
     */
    private static boolean 	isFragmentShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.kc_pcr_dialog_progress);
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
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_dialog_progress, container, false);

        // Outside touches do not close it, but the back key still cancels it through the
        // DialogFragment default.
        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second instance's show() is silently skipped while the flag is set. If super.show
        // throws, the exception is swallowed and the flag stays false.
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
        // Any instance's destruction clears the shared flag, even one that was never shown.
        isFragmentShow 	= false;
    }
}
