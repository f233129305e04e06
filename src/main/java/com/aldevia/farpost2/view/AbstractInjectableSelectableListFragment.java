package com.aldevia.farpost2.view;

import android.view.View;
import android.widget.ListView;

/**
 * List fragment that posts a selection event on the bus when a row is clicked. In two-pane
 * layouts it keeps the clicked row activated.
 */
public abstract class AbstractInjectableSelectableListFragment extends AbstractInjectableListFragment {

	protected abstract Object createListItemSelectionEvent(long id);

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		bus.post(createListItemSelectionEvent(id));
	}

	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick
				? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	public void setActivatedPosition(int position) {
		getListView().setItemChecked(position, true);
	}

}
