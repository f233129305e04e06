package com.aldevia.farpost2.view.play;

/**
 * Used to signal the {@link GameAlerter} instance to update Twitter or SMS settings.
 *  
 */
public class GameAlertSetupEvent {
	private final boolean usingTwitter;
	/**
	 * Comma-separated destinations as typed in the dialog, with the trailing ", " removed. It may
	 * be empty, which means no SMS alerts.
	 */
	private final String smsDestinationsCsv;
	
	public GameAlertSetupEvent(boolean useTwitter, String smsDestinations) {
		this.usingTwitter = useTwitter;
		this.smsDestinationsCsv = smsDestinations;
	}
	
	public boolean isUsingTwitter() {
		return usingTwitter;
	}
	
	public String getSmsDestinations() {
		return smsDestinationsCsv;
	}
}
