/*
 * Immutable value object carrying an edited staff member's id, name, type and team id, and turning
 * them into ContentValues for a row write to the staff table.
 */
package com.aldevia.farpost2.view.team;

import android.content.ContentValues;

import com.aldevia.farpost2.data.Schema;

public class StaffModifiedEvent {

	private final long staffId;
	private final String memberName;
	private final String type;
	private final long teamId;

	public StaffModifiedEvent(long staffId, String memberName, String type, long teamId) {
		super();
		this.staffId = staffId;
		this.memberName = memberName;
		this.type = type;
		this.teamId = teamId;
	}

	public long getStaffId() {
		return staffId;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getType() {
		return type;
	}

	public long getTeamId() {
		return teamId;
	}

	/**
	 * Puts name, type and team id under the staff table's column names; staffId is not put in, so
	 * a caller that targets one row has to take it from getStaffId.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(Schema.StaffTable.NAME, memberName);
		values.put(Schema.StaffTable.TYPE, type);
		values.put(Schema.StaffTable.TEAM_ID, teamId);

		return values;
	}
}
