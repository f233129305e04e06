package com.aldevia.farpost2.view.game;

/**
 * This event contains the id and sport of the game selected by the user.
 * 
 */
public class GameSelectedEvent {

	private final long gameId;
	private final String sport;

	/**
	 * Both values are fixed here and only read afterwards.
	 */
	public GameSelectedEvent(long gameId, String sport) {
		this.gameId = gameId;
		this.sport = sport;
	}

	public long getGameId() {
		return gameId;
	}
	
	public String getSport() {
		return sport;
	}
	
}
