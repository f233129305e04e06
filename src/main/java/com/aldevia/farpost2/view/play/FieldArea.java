package com.aldevia.farpost2.view.play;

/**
 * One row of the field_area table, as cached for recording events.
 */
public class FieldArea {

	private final long id;
	private final String name;

	public FieldArea(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
