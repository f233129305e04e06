/*
 * Lists the sports from R.array.sports with their icons and turns a list selection into a
 * SportSelectedEvent. The adapter is set in onActivityCreated after the superclass call.
 * createListItemSelectionEvent maps the selected item id back to a sport name through that
 * adapter, which works because the adapter uses positions as item ids.
 */
package com.aldevia.farpost2.view.actions;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.view.AbstractInjectableSelectableListFragment;
import com.aldevia.farpost2.view.ResourceUtils;

import java.util.Map;

public class CustomActionsFragment extends AbstractInjectableSelectableListFragment {
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The parent activity must be a SherlockFragmentActivity, since that is what SportsAdapter
        // takes.
        setListAdapter(new SportsAdapter(getParentActivity()));
    }

    @Override
    protected Object createListItemSelectionEvent(long itemId) {
        SportsAdapter sportsAdapter = (SportsAdapter) getListAdapter();
        // The item id equals the position (see getItemId), so the int cast indexes the array. For
        // example, id 2 gives the third sport name.
        return new SportSelectedEvent(sportsAdapter.getItem((int)itemId));
    }

    @Override
    protected int getEmptyListResourceId() {
        return R.string.empty_sport_list;
    }

    private class SportsAdapter extends ArrayAdapter<String> {
        private final SherlockFragmentActivity activity;
        private final Map<String, Drawable> drawablesBySport; 
        
        public SportsAdapter(SherlockFragmentActivity activity) {
            // The superclass serves getItem and getCount from the string array. getView inflates
            // its own views, so the layout passed here is not used to build rows.
            super(activity, R.layout.list_item_sport, activity.getResources().getStringArray(R.array.sports));
            this.activity = activity;
            // Built once per adapter, not on every row bind.
            drawablesBySport = ResourceUtils.buildSportDrawableMap(activity);
        }
        
        @Override
        public long getItemId(int position) {
            // Ids are positions; createListItemSelectionEvent relies on this to recover the sport.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            
            // Inflate and attach the holder only when there is no recycled view.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.list_item_sport, parent, false);
                view.setTag(new SportViewWrapper(view));
            }

            String sport = getItem(position);
        
            SportViewWrapper wrapper = (SportViewWrapper) view.getTag();
            wrapper.getText().setText(sport);
            // A sport without an entry in the map gets null, which clears the image, so a recycled
            // row never shows a stale icon.
            wrapper.getImage().setImageDrawable(drawablesBySport.get(sport));
        
            return view;
        }

        
        /**
         * View holder for a sport row; each getter looks up its child once and caches it.
         */
        class SportViewWrapper {
            private final View base;
            private ImageView image;
            private TextView text;
        
            public SportViewWrapper(View base) {
                this.base = base;
            }
        
            public ImageView getImage() {
                if (image == null) {
                    image = (ImageView) base.findViewById(R.id.sport_image);
                }
                return image;
            }
            
            public TextView getText() {
                if (text == null) {
                    text = (TextView) base.findViewById(R.id.sport_text);
                }
                return text;
            }
        }
    }
}
