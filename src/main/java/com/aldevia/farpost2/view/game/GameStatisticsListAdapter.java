package com.aldevia.farpost2.view.game;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.statistics.PlayerStatistics;
import com.aldevia.farpost2.view.statistics.StatisticsCalculator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The adapter which populates the list of player statistics.
 * 
 */
public class GameStatisticsListAdapter extends ArrayAdapter<PlayerStatistics> implements ListAdapter {
	
	private static final String LOG_TAG = GameStatisticsListAdapter.class.getSimpleName();
	
	private final StatisticsCalculator statisticsCalculator;
	private final String fieldTimeActionGroup, totalPlayerName, opponentPlayerName;
	private final int defaultForegroundColor, opponentForegroundColor;
	private final NumberFormat twoDecimalPlaceFormatter;
	
	private String filteredActionGroup;

	/**
	 * @param context the fragment activity's {@link Context}
	 * @param statisticsCalculator the instance of {@link StatisticsCalculator} used to calculate the statistics
	 */
	public GameStatisticsListAdapter(Context context, StatisticsCalculator statisticsCalculator) {
		// Resource id 0 is unused because getView inflates rows itself; the backing list starts
		// empty.
		super(context, 0, new ArrayList<PlayerStatistics>());
		this.statisticsCalculator = statisticsCalculator;
		
		// Field-time mode and the total and opponent rows are recognised by comparing with these
		// localized strings, so a player whose name matches one gets that row's treatment.
		fieldTimeActionGroup = context.getString(R.string.action_group_field_time);
		totalPlayerName = context.getString(R.string.label_total);
		opponentPlayerName = context.getString(R.string.label_position_opponent);
		defaultForegroundColor = context.getResources().getColor(android.R.color.primary_text_light);
		opponentForegroundColor = context.getResources().getColor(R.color.ics_purple_foreground);
		
		// Always exactly two decimals in the default locale, e.g. 1.5 shows as 1.50, or 1,50 where
		// a comma is the decimal separator.
		twoDecimalPlaceFormatter = NumberFormat.getInstance(Locale.getDefault());
		twoDecimalPlaceFormatter.setMaximumFractionDigits(2);
		twoDecimalPlaceFormatter.setMinimumFractionDigits(2);
	}

	/**
	 * Tells the method where to get the list of events for which to calculate the statistic, and
	 * the current period of the game if it is the live game so elapsed field time for a player
	 * currently on the field can be factored in to the calculation.
	 * 
	 * This method will clear the list, calculate the new statistics and repopulate the list.
	 * 
	 * @param eventsCursor a {@link Cursor} which returns the filtered list of events for the game
	 * @param actionGroup the action group, used to determine the type of statistic
	 * @param currentPeriodMillis the number of millis in the current period, in case the game in progress is the currently
	 * live one
	 */
	public void setEventsFrom(Cursor eventsCursor, String actionGroup, Long currentPeriodMillis) {
		Logger.debug(LOG_TAG, "Collecting statistics for " + eventsCursor.getCount() + " events in action group " + actionGroup);
		// Clearing first means rows from the previous action group never mix with the new ones.
		clear();
		
		// Stored before rows are added, since getView reads it to choose which value to show.
		filteredActionGroup = actionGroup;
		ArrayList<PlayerStatistics> playerStatsList = statisticsCalculator.calculateSingleGame(eventsCursor, currentPeriodMillis);
		for (PlayerStatistics playerStatistics : playerStatsList) {
			if (isForPlayerOrNotFilteringForFieldTime(playerStatistics)) {
				add(playerStatistics);
			}
		}
	}

	/**
	 * In field-time mode the total and opponent rows are dropped; every other group keeps all
	 * rows.
	 */
	private boolean isForPlayerOrNotFilteringForFieldTime(PlayerStatistics playerStatistics) {
		return !fieldTimeActionGroup.equals(filteredActionGroup) || 
				(!totalPlayerName.equals(playerStatistics.getPlayerName()) && !opponentPlayerName.equals(playerStatistics.getPlayerName()));
	}

	/**
	 * Constructs the {@link View} to display an individual statistic in the list. This method uses the 
	 * ViewHolder pattern, and caches the {@link TextView}s in the view's tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflateNewView(parent);
		}

		PlayerStatistics playerStatistics = getItem(position);
		// The tag is always a StatisticsViewWrapper because every row is inflated by
		// inflateNewView.
		populateViewsFromItem(playerStatistics, (StatisticsViewWrapper) view.getTag());
		
		return view;
	}
	
	/**
	 * This method is called if we need to inflate a whole new row in the list.
	 * 
	 * This is only called when the view we fetch from convertView is null. 
	 * 
	 * @param parent the {@link ViewGroup} parent
	 * @return the inflated {@link View} for this row
	 */
	private View inflateNewView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.list_item_player_statistics, parent, false);
		view.setTag(new StatisticsViewWrapper(view));
		
		return view;
	}

	/**
	 * Extracts the {@link TextView}s from the cached {@link StatisticsViewWrapper} and populates it 
	 * with text from the {@link PlayerStatistics} model class.
	 * 
	 * @param playerStatistics the {@link PlayerStatistics} containing the data to display
	 * @param wrapper the {@link StatisticsViewWrapper} that contains the cached view references
	 */
	private void populateViewsFromItem(PlayerStatistics playerStatistics, StatisticsViewWrapper wrapper) {
		
		TextView playerNameText = wrapper.getPlayerName();
		TextView totalText = wrapper.getTotal();
		TextView totalPerHourText = wrapper.getTotalPerHour();

		setValuesOnTextViews(playerStatistics, playerNameText, totalText, totalPerHourText);
		formatTextViews(playerStatistics, playerNameText, totalText, totalPerHourText);
	}

	private void setValuesOnTextViews(PlayerStatistics playerStatistics, TextView playerNameText, TextView totalText,
			TextView totalPerHourText) {
		playerNameText.setText(playerStatistics.getPlayerName());

		// Field time shows on-field minutes with an empty per-hour column; other groups show the
		// total and, when one exists, the per-hour rate.
		if (fieldTimeActionGroup.equals(filteredActionGroup)) {
			totalText.setText(String.valueOf(playerStatistics.getOnFieldMinutes()));
			// Set to empty explicitly because a recycled row keeps its previous text.
			totalPerHourText.setText("");
		} else {
			totalText.setText(String.valueOf(playerStatistics.getTotal()));
			if (playerStatistics.getTotalPerHour() != null) {
				totalPerHourText.setText(twoDecimalPlaceFormatter.format(playerStatistics.getTotalPerHour()));
			} else {
				totalPerHourText.setText("");
			}
		}
	}

	private void formatTextViews(PlayerStatistics playerStatistics, TextView playerNameText, TextView totalText,
			TextView totalPerHourText) {
		// Every row sets typeface and colour, so a recycled total or opponent row does not keep
		// its bold or italic style.
		if (totalPlayerName.equals(playerStatistics.getPlayerName())) {
			applyTypefaceAndTextColor(playerNameText, totalText, totalPerHourText, Typeface.BOLD, defaultForegroundColor);
		} else if (opponentPlayerName.equals(playerStatistics.getPlayerName())) {
			applyTypefaceAndTextColor(playerNameText, totalText, totalPerHourText, Typeface.ITALIC, opponentForegroundColor);
		} else {
			applyTypefaceAndTextColor(playerNameText, totalText, totalPerHourText, Typeface.NORMAL, defaultForegroundColor);
		}
	}

	private void applyTypefaceAndTextColor(TextView playerNameText, TextView totalText,
			TextView totalPerHourText, int typefaceStyle, int textColor) {
		playerNameText.setTypeface(Typeface.DEFAULT, typefaceStyle);
		playerNameText.setTextColor(textColor);
		totalText.setTypeface(Typeface.DEFAULT, typefaceStyle);
		totalText.setTextColor(textColor);
		totalPerHourText.setTypeface(Typeface.DEFAULT, typefaceStyle);
		totalPerHourText.setTextColor(textColor);
	}

	/**
	 * ViewHolder pattern implementation that lazily looks up and caches the row's text views.
	 * 
	 */
	static class StatisticsViewWrapper {

		private final View base;
		
		private TextView playerName;
		private TextView total;
		private TextView totalPerHour;

		public StatisticsViewWrapper(View base) {
			this.base = base;
		}
		
		public TextView getPlayerName() {
			// Looked up once and then reused, since the wrapper lives as long as its row view.
			if (playerName == null) playerName = (TextView) base.findViewById(R.id.player_name_text);
			
			return playerName;
		}
		
		public TextView getTotal() {
			if (total == null) total = (TextView) base.findViewById(R.id.total_text);
			
			return total;
		}
		
		public TextView getTotalPerHour() {
			if (totalPerHour == null) totalPerHour = (TextView) base.findViewById(R.id.total_per_hour_text);
			return totalPerHour;
		}

	}

}
