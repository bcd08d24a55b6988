/*
 * Shows FindPasswordByIdNumberFragment in the kc_pcr_activity layout and lets its fragments choose
 * whether Back pops the fragment back stack or closes the activity.
 */
package info.ralrovan.personalcreditreportengine.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.ui.fragment.FindPasswordByIdNumberFragment;

public class FindPasswordActivity extends FragmentActivity{
	private boolean canBackPressed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kc_pcr_activity);

		// Runs only on first creation, because after a recreation the FragmentManager restores the
		// fragment itself and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentsManager.addFragment(this, new FindPasswordByIdNumberFragment());
		}
	}
	
	public void setcanBackPressed(boolean b) {
	    this.canBackPressed = b;
	}
	@Override
	public void onBackPressed() {
	    // When this is false, Back finishes the activity directly and does not pop any back stack
	    // entry.
	    if (canBackPressed) {
	        super.onBackPressed();
	    } else {
	        finish();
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
	
	
}
