package unnamed;

/**
 * Stand-in for the media engine's Ogg seek map. Times are granules here, as in OggSeeker.startSeek:
 * the estimate interpolates the payload by granule.
 */
public final class OggSeekMap implements SeekMap {
    public final OggSeeker seeker;

    public OggSeekMap(OggSeeker seeker) {
        this.seeker = seeker;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        // Returns granules, not microseconds; the media engine's Ogg seek map converts
        // totalGranules to time first.
        return seeker.totalGranules;
    }

    @Override
    public long getSeekPosition(long timeUs) {
        long span = seeker.payloadEnd - seeker.payloadStart;
        long estimate = seeker.payloadStart + span * timeUs / seeker.totalGranules;
        return PlatformUtil.constrainValue(estimate, seeker.payloadStart, seeker.payloadEnd - 1);
    }
}
