/*
 * Binds rows of an action cursor to list item views that show an action's name and description.
 * newView inflates the item layout and attaches a wrapper as the view's tag. bindView reads the
 * NAME and DESCRIPTION columns of the current row through that wrapper, so recycled views skip
 * repeated child lookups.
 */
package com.aldevia.farpost2.view.actions;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.Schema;

public class ActionCursorAdapter extends CursorAdapter {
    private final LayoutInflater layoutInflater;

    public ActionCursorAdapter(Context context, Cursor cursor, LayoutInflater layoutInflater) {
        // Flags of 0 set neither auto-requery nor content observer registration.
        super(context, cursor, 0);
        this.layoutInflater = layoutInflater;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false for attachToRoot applies the parent's layout params but leaves adding the
        // view to the list itself.
        final View view = layoutInflater.inflate(R.layout.list_item_action, parent, false);
        view.setTag(new ActionViewWrapper(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // newView always sets this tag, so the cast holds for every view this adapter creates.
        ActionViewWrapper wrapper = (ActionViewWrapper) view.getTag();
        wrapper.getName().setText(DataUtils.getString(cursor, Schema.ActionTable.NAME));
        wrapper.getDescription().setText(DataUtils.getString(cursor, Schema.ActionTable.DESCRIPTION));
    }

    
    /**
     * View holder: each getter looks up its child on the first call and returns the cached
     * reference after that.
     */
    static class ActionViewWrapper {
        private final View base;
        private TextView name;
        private TextView description;
    
        public ActionViewWrapper(View base) {
            this.base = base;
        }
    
        public TextView getName() {
            if (name == null) {
                name = (TextView) base.findViewById(R.id.name_text);
            }
            return name;
        }
    
        public TextView getDescription() {
            if (description == null) {
                description = (TextView) base.findViewById(R.id.description_text);
            }
            return description;
        }
    }
}
