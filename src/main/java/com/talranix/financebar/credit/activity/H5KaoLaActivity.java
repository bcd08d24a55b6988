package com.talranix.financebar.credit.activity;

import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.utils.StringTools;

/**
 * 考拉信用分：打开 creditnum/check_kaola 返回的 data.url 页面（extra "url"）
 */
public class H5KaoLaActivity extends BaseWebActivity {

    @Override
    public void preInit() {
        super.preInit();
        if (!StringTools.isNotEmpty(title_name)) {
            title_name = "考拉信用分";
        }
    }
}
