/*
 * Both constructors call applyTypeface, which sets the shared typeface from BaseActivity only when
 * one is loaded. Views built before that keep the default font and are not updated later.
 */
package com.valdenia.election.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;

/**
 * A TextView in the app's typeface, once BaseActivity.setTypeFace has loaded it.
 */
public class KTBTextView extends TextView {

	public KTBTextView(Context context) {
		super(context);
		applyTypeface();
	}

	public KTBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	private void applyTypeface() {
		if (BaseActivity.getTypeface() != null)
			setTypeface(BaseActivity.getTypeface());
	}
}
