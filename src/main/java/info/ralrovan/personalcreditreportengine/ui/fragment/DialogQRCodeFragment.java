/*
 * Shows a QR code image built from a URL argument, and keeps at most one copy through a static
 * instance and a static shown flag. newInstance reuses the live instance and replaces the URL only
 * while it is not showing. onCreate turns the URL into a bitmap, which onViewCreated puts into the
 * ImageView. onDestroy clears the statics, runs any confirm listener and recycles the bitmap.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.WriterException;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.utils.QRCode;

/**
 * 显示二维码的Dialog
 */
public class DialogQRCodeFragment extends DialogFragment {

    /**
     * Static and shared by callers, and reset in onDestroy.
     */
    private static DialogQRCodeFragment fragment;
    private static final String ARGMENT_KEY_URL = DialogQRCodeFragment.class.getName() + ".KEY_URL";
    private static boolean 	isFragmentShow = false;

    private OnConfirmListener mListener;
    private ImageView mIvQRCode;

    private String mUrl;

    private Bitmap bmpQRCode;

    public static DialogQRCodeFragment newInstance(String url) {
        if (fragment == null) {
            fragment = new DialogQRCodeFragment();
            isFragmentShow = false;
        }
        // While a QR dialog is showing, a new URL is ignored and the visible instance is returned.
        if (!isFragmentShow) {
            Bundle args = new Bundle();
            args.putString(ARGMENT_KEY_URL, url);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUrl = getArguments().getString(ARGMENT_KEY_URL);
        }

        try {
            // QRCode.createQRCode is called with the URL and 200. If it throws WriterException,
            // bmpQRCode stays null and the image view is left empty.
            bmpQRCode = QRCode.createQRCode(mUrl, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        setStyle(STYLE_NO_FRAME, R.style.kc_pcr_dialog);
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
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_dialog_qrcode, container, false);
        mIvQRCode = (ImageView) rootView.findViewById(R.id.kc_pcr_image_qrcode);

        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setting a null bitmap, after a failed encode, clears the image instead of failing.
        mIvQRCode.setImageBitmap(bmpQRCode);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skipped when the dialog is already showing or the manager is null. An exception from
        // super.show is swallowed and the flag is left false.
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
        // Clearing the statics lets the next newInstance build a fresh dialog.
        fragment 		= null;
        isFragmentShow 	= false;
        // The listener runs on every destroy, including a back-key cancel, and before the bitmap
        // is recycled.
        if (mListener != null) {
            mListener.onConfirm();
        }
        if (bmpQRCode != null) {
            // Recycling frees the bitmap's memory. After this, bmpQRCode must not be drawn again.
            bmpQRCode.recycle();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        public void onConfirm();
    }
}
