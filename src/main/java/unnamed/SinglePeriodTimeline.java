/*
 * Describes media about which nothing is known yet as exactly one window holding one period,
 * identified by MaskingSource.PLACEHOLDER_UID. Index arguments are ignored because there is only
 * one of each, and the window is flagged as a placeholder.
 */
package unnamed;

public final class SinglePeriodTimeline extends TimelineBase
{
    public final MediaEntry window;

    public SinglePeriodTimeline(MediaEntry window)
    {
        this.window = window;
    }

    @Override
    public final int getIndexOfPeriod(Object uid)
    {
        // Matches by reference, so only that exact placeholder object maps to period 0; an equal
        // but distinct object gets -1.
        if (uid == MaskingSource.PLACEHOLDER_UID)
        {
            return 0;
        }
        return -1;
    }

    @Override
    public final PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds)
    {
        // With setIds false the period's id and uid stay null; the PeriodInfo passed in is filled
        // and returned.
        period.set(
                setIds ? Integer.valueOf(0) : null,
                setIds ? MaskingSource.PLACEHOLDER_UID : null, 0, -9223372036854775807L, 0L, AdGroupState.NONE, true);
        return period;
    }

    @Override
    public final int getPeriodCount()
    {
        return 1;
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex)
    {
        return MaskingSource.PLACEHOLDER_UID;
    }

    @Override
    public final WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionUs)
    {
        window.set(this.window, null, -9223372036854775807L, -9223372036854775807L,
                -9223372036854775807L, false, true, null, 0L, -9223372036854775807L, 0, 0L);

        // Set after set(), so the returned window is marked placeholder.
        window.placeholder = true;
        return window;
    }

    @Override
    public final int getWindowCount()
    {
        return 1;
    }
}
