package com.valdenia.election.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.valdenia.election.BaseActivity;

/**
 * A Button in the app's typeface, once BaseActivity.setTypeFace has loaded it.
 */
public class MButton extends Button {

	public MButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (BaseActivity.getTypeface() != null)
			setTypeface(BaseActivity.getTypeface());
	}
}
