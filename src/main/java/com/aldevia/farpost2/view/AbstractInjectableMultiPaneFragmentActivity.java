package com.aldevia.farpost2.view;

import android.os.Bundle;

/**
 * Activity that chooses its layout, and in two-pane layouts makes its list fragment keep the
 * clicked row activated.
 */
public abstract class AbstractInjectableMultiPaneFragmentActivity extends
		AbstractInjectableFragmentActivity {

	private Integer contentViewResourceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An id set through setContentViewResourceId before onCreate overrides the subclass
		// default.
		if( contentViewResourceId == null ) {
			setContentView(getContentViewResourceId());
		} else {
			setContentView(contentViewResourceId);
		}
		if (isTwoPaneLayout()) {
			// In a two-pane layout a fragment with this id must exist and be an
			// AbstractInjectableSelectableListFragment.
			AbstractInjectableSelectableListFragment itemListFragment =
					(AbstractInjectableSelectableListFragment) getSupportFragmentManager().findFragmentById(getListFragmentResourceId());
			itemListFragment.setActivateOnItemClick(true);
		}
	}

	/**
	 * Returns whether the activity should be in two-pane mode, based on whether
	 * a detail container view is present in its layout.
	 * @return If two operating windows are present
	 */
	protected boolean isTwoPaneLayout() {
		// Only meaningful after setContentView, because the detail container is looked up in the
		// current layout.
		return (findViewById(getDetailContainerResourceId()) != null);
	}

	public void setContentViewResourceId(Integer contentViewResourceId) {
		this.contentViewResourceId = contentViewResourceId;
	}

	protected abstract int getContentViewResourceId();

	protected abstract int getListFragmentResourceId();

	protected abstract int getDetailContainerResourceId();

}
