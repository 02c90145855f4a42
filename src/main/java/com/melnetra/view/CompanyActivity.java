package com.melnetra.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.melnetra.fragment.CompanyFragment;

/**
 * Hosts CompanyFragment, the company list, and hands every touch to its swipe listener as
 * InformationActivity does with its own.
 */
public class CompanyActivity extends FragmentActivity {
	private CompanyFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new CompanyFragment();
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment).commit();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener exists once the fragment's onActivityCreated has run.
		if (fragment.gestureListener != null && fragment.gestureListener.onTouch(null, ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
