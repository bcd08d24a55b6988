/*
 * Static helpers that add, replace and pop fragments in the kc_pcr_container view of a
 * FragmentActivity, always using the same slide animations.
 */
package info.ralrovan.personalcreditreportengine.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import info.ralrovan.personalcreditreportengine.R;

public class FragmentsManager {
	
	public static void addFragment(FragmentActivity act,Fragment fragment){
		FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
		// The four animations are, in order: enter, exit, pop-enter and pop-exit.
		transaction.setCustomAnimations(R.anim.kc_pcr_slide_in_right, R.anim.kc_pcr_slide_out_left, R.anim.kc_pcr_slide_in_left, R.anim.kc_pcr_slide_out_right);
		// The add is not put on the back stack, so Back cannot undo it.
		transaction.add(R.id.kc_pcr_container, fragment);
		transaction.commit();
	}

	/**
	 * 替换fragment，可选择是否加入回退栈
	 */
	public static void replaceFragment(FragmentActivity act, Fragment fragment, boolean isBackStack) {
		FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.kc_pcr_slide_in_right, R.anim.kc_pcr_slide_out_left, R.anim.kc_pcr_slide_in_left, R.anim.kc_pcr_slide_out_right);
		transaction.replace(R.id.kc_pcr_container, fragment);
		if (isBackStack) {
			// The class's simple name becomes the back stack entry name, which popFragment(act,
			// name) can later target.
			transaction.addToBackStack(fragment.getClass().getSimpleName());
		}
		transaction.commit();
	}

	public static void popFragment(FragmentActivity act){
		try{
			act.getSupportFragmentManager().popBackStack();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void popFragment(FragmentActivity act,String fragmentName){
		try{
			// Flag 0 pops the entries above the named one and leaves the named entry itself in
			// place.
			act.getSupportFragmentManager().popBackStack(fragmentName, 0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
