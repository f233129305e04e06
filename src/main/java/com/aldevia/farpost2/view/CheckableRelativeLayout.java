/*
 * Relative layout that acts as a checkable list row. It keeps its own checked flag and mirrors it
 * onto a child CheckedTextView with id text1, if one exists. It also adds state_checked to its
 * drawable state so that selectors can react. When attached to a window it gives that child a
 * radio mark, a check-box mark or no mark, according to the parent list's choice mode. The marks
 * are drawables resolved from the theme at construction.
 */
package com.aldevia.farpost2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	private static final int DEFAULT_CHECK_BOX_RESOURCE_ID =
			android.R.drawable.checkbox_off_background;
	private static final int DEFAULT_RADIO_BUTTON_RESOURCE_ID =
			android.R.drawable.radiobutton_off_background;
	/**
	 * State set merged into the drawable state while the row is checked.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked;
	private CheckedTextView mCheckedTextView;

	private final Drawable mCheckBoxDrawable;
	private final Drawable mRadioButtonDrawable;
	
	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

		// Both drawables are resolved once here, so later theme changes do not affect this row.
		mCheckBoxDrawable = cacheCheckDrawable(context, attrs, android.R.attr.listChoiceIndicatorMultiple,
				"checkBoxDrawable", DEFAULT_CHECK_BOX_RESOURCE_ID);
		mRadioButtonDrawable = cacheCheckDrawable(context, attrs, android.R.attr.listChoiceIndicatorSingle,
				"radioButtonDrawable", DEFAULT_RADIO_BUTTON_RESOURCE_ID);
	}

	private Drawable cacheCheckDrawable(
			Context context, AttributeSet attrs, int themeAttributeId,
			String attributeName, int defaultResourceId) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				new int[]{themeAttributeId});
		Drawable drawable;
		// Uses the theme's value for the attribute when the array has an entry. Otherwise it reads
		// the layout attribute attributeName, falling back to defaultResourceId.
		if (typedArray != null && typedArray.length() > 0) {
			drawable = typedArray.getDrawable(0);
		} else {
			// Fall back to the layout attribute, or the default resource
			int resourceId = attrs.getAttributeResourceValue(
					"gro", attributeName, defaultResourceId);
			drawable = getResources().getDrawable(resourceId);
		}
		// Returns the typed array to the system's pool; it must not be used after this call.
		typedArray.recycle();
		return drawable;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so the lookup happens here. It stays null without a
		// text1 child, and the other methods check for that.
		mCheckedTextView = (CheckedTextView) findViewById(android.R.id.text1);
	}
	
    @Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The parent is known only once the view is attached, so the choice mode is read here
		// rather than in the constructor.
		if (mCheckedTextView != null) {
			int choiceMode = getParentChoiceMode();
            switch (choiceMode) {
				case AbsListView.CHOICE_MODE_SINGLE:
					mCheckedTextView.setCheckMarkDrawable(mRadioButtonDrawable);
					break;
				case AbsListView.CHOICE_MODE_MULTIPLE: case AbsListView.CHOICE_MODE_MULTIPLE_MODAL:
                    // Initialize the CheckedTextView
					mCheckedTextView.setCheckMarkDrawable(mCheckBoxDrawable);
                    break;
				default:
                    // No check mark without a parent choice mode
					mCheckedTextView.setCheckMarkDrawable(null);
                    break;
            }
        }
    }
    
	@SuppressLint("NewApi")
	protected int getParentChoiceMode() {
		// A parent that is not an AbsListView counts as CHOICE_MODE_NONE, which leads to the
		// default case and no check mark.
		return (getParent() instanceof AbsListView) ?
				((AbsListView)getParent()).getChoiceMode() : AbsListView.CHOICE_MODE_NONE;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Keeps the child's check mark in step with this row's flag.
		if( mCheckedTextView != null ) {
			mCheckedTextView.setChecked(this.checked);
		}
		// Makes onCreateDrawableState run again, so the background picks up the new checked state.
		refreshDrawableState();
	}

	@Override
	public void toggle() {
		setChecked(! checked);
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks the superclass for one extra slot so that state_checked fits when it is merged in.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

}
