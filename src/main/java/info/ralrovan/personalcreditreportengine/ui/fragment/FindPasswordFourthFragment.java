package info.ralrovan.personalcreditreportengine.ui.fragment;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;

/**
 * 找回密码最后一步：密码重置已提交
 */
public class FindPasswordFourthFragment extends HeaderFragment {

    public FindPasswordFourthFragment() {
        super(R.layout.kc_pcr_fragment_find_password_fourth);
    }

    /**
     * 回到登录页面
     */
    @Override
    protected void back() {
        ((MainActivity) getActivity()).popFragment(FindPasswordFirstFragment.class);
    }
}
