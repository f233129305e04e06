/*
 * Message carrying the id of a game chosen for deletion.
 */
package com.aldevia.farpost2.view.game;

public class GameDeletedEvent {

    private final long gameId;
    
    public GameDeletedEvent(long gameId) {
        this.gameId = gameId;
    }

    public long getGameId() {
        return gameId;
    }
}
