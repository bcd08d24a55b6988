package info.ralrovan.personalcreditreportengine.ui.fragment;

import info.ralrovan.personalcreditreportengine.R;

/**
 * 注册服务协议
 */
public class SignInProtocolFragment extends HeaderFragment {

	public SignInProtocolFragment() {
		super(R.layout.kc_pcr_fragment_sign_in_protocol);
	}
}
