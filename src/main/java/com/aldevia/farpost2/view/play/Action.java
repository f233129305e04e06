/*
 * Immutable value holding one action's id, name, description, group and points. All fields are set
 * once in the constructor and are only read through the getters afterwards.
 */
package com.aldevia.farpost2.view.play;

/**
 * One row of the action table, as cached for recording events.
 */
public class Action {

	private final long id;
	private final String name;
	private final String description;
	private final String group;
	private final int points;

	public Action(long id, String name, String description, String group, int points) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.group = group;
		this.points = points;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getGroup() {
		return group;
	}

	public int getPoints() {
		return points;
	}

}
