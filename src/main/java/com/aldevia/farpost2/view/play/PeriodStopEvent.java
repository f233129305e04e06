/*
 * Immutable bus message posted when a period stops, carrying the period number and the clock text
 * read when it stopped.
 */
package com.aldevia.farpost2.view.play;

public class PeriodStopEvent
{
    private final int period;
    private final String elapsedTime;

    public PeriodStopEvent(final int period, final String elapsedTime)
    {
        this.period = period;
        this.elapsedTime = elapsedTime;
    }

    public int getPeriod()
    {
        return period;
    }

    public String getElapsedTime()
    {
        return elapsedTime;
    }
}
