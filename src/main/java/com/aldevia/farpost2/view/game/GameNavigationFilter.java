package com.aldevia.farpost2.view.game;

/**
 * Contains the parameters used to filter the games shown in the game navigation. This consists of
 * the team, or the sport and a competition.
 * 
 */
class GameNavigationFilter {

	/**
	 * isTeamSelector and isCompetitionSelector test two of these types; a COMPETITION_HEADER
	 * filter answers false to both.
	 */
	enum GameNavigationFilterType {
		TEAM_SELECTOR, COMPETITION_HEADER, COMPETITION_SELECTOR
	}
	
	private final long teamId;
	private final String teamName;
	private final GameNavigationFilterType filterType;
	private final String competition;
	private final String sport;
	
	/**
	 * @param teamId ID of the team
	 * @param teamName name of the team
	 * @param filterType {@link GameNavigationFilterType}
	 * @param competition name of the competition
	 * @param sport name of the sport
	 */
	GameNavigationFilter(long teamId, String teamName, GameNavigationFilterType filterType, String competition, String sport) {
		// No argument is checked; team, competition and sport are all stored as given, whatever
		// the filter type.
		this.teamId = teamId; 
		this.teamName = teamName;
		this.filterType = filterType;
		this.competition = competition;
		this.sport = sport;
	}

	public long getTeamId() {
		return teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public GameNavigationFilterType getFilterType() {
		return filterType;
	}

	public boolean isTeamSelector() {
		return filterType == GameNavigationFilterType.TEAM_SELECTOR;
	}
	
	public String getCompetition() {
		return competition;
	}

	public boolean isCompetitionSelector() {
		return filterType == GameNavigationFilterType.COMPETITION_SELECTOR;
	}
	
	public String getSport() {
		return sport;
	}
	
}
