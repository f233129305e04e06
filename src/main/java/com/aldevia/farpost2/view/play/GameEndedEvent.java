package com.aldevia.farpost2.view.play;

/**
 * Used to signal to interested clients that a game has ended.
 * 
 */
public class GameEndedEvent {
	/**
	 * Id of the game whose end was confirmed in GameEndConfirmationFragment.
	 */
	private final long gameId;

	public GameEndedEvent(long gameId) {
		this.gameId = gameId;
	}

	public long getGameId() {
		return gameId;
	}

}
