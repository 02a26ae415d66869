/*
 * Base fragment whose host activity must implement the nested BackHandledInterface: onCreate
 * throws ClassCastException otherwise and keeps the cast activity, and each onStart pushes this
 * fragment to that activity as the current one, while subclasses supply the back-key handling in
 * onBackPressed.
 */
package com.brivotia.finance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BackHandledFragment extends Fragment{

	protected BackHandledInterface mBackHandedInterface;

	/**
	 * 所有继承BackHandledFragment的子类都将在这个方法中实现物理Back键按下后的逻辑
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException(
					"Hosting Activity must implement BackHandledInterface");
		} else {
			// onStart calls through this field, so it depends on onCreate having run first.
			mBackHandedInterface = (BackHandledInterface) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 告诉FragmentActivity，当前Fragment在栈顶
		mBackHandedInterface.pushSelectedFragment(this);
	}

    public interface BackHandledInterface {
        public abstract void pushSelectedFragment(BackHandledFragment backHandledFragment);

		public abstract void popSelectedFragment(BackHandledFragment backHandledFragment);
    }
}
