/*
 * Immutable bus message posted when a period starts, carrying the period number and the clock text
 * at the start.
 */
package com.aldevia.farpost2.view.play;

public class PeriodStartEvent
{
    private final int period;
    private final String elapsedTime;

    public PeriodStartEvent(final int period, final String elapsedTime)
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
