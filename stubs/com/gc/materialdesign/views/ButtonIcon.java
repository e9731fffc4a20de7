/*
 * Stand-in for com.gc.materialdesign's ButtonIcon, a library that no registry here serves: a plain
 * button, with the word that its layout gives, whose icon can be replaced.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonIcon extends Button {

	public ButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableIcon(Drawable icon) {
		setBackground(icon);
	}
}
