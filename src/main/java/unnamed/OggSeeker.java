/*
 * Finds byte positions in an Ogg stream as a state machine driven by repeated readSeekPosition
 * calls. State 0 means the total granule count is unknown: the seeker jumps near the end, scans
 * pages to the last one to learn it, then goes idle in state 4. startSeek sets state 2, which
 * bisects between low and high byte positions using page granules; once the range is narrow, state
 * 3 walks page by page to the target. A non-negative return is a position the caller should read
 * from next; negative returns end the current phase.
 */
package unnamed;

import java.io.EOFException;

public final class OggSeeker implements PageSeeker {
    /**
     * Position where the first readSeekPosition call found the input; the length scan returns here
     * when done.
     */
    public long firstPagePosition;
    public long highGranule;
    public long lowGranule;
    public final ExtractorInput dataSource;
    public final long payloadStart;
    public final long payloadEnd;
    public final OggPageHeader pageHeader;
    /**
     * 0 length unknown, 1 scanning for the last page, 2 bisecting, 3 walking pages, 4 idle.
     */
    public int state;
    public long targetGranule;
    public long totalGranules;

    public long lowPosition;
    public long highPosition;

    public OggSeeker(ExtractorInput dataSource, long payloadStartPosition, long payloadEndPosition, long streamSize, long granuleCount, boolean useNegotiated) {
        Checks.checkArgument(payloadStartPosition >= 0 && payloadEndPosition > payloadStartPosition);
        this.dataSource = dataSource;
        this.payloadStart = payloadStartPosition;
        this.payloadEnd = payloadEndPosition;
        // When the stream size equals the payload length, or useNegotiated is set, the given
        // granule count is trusted and the seeker starts idle; otherwise it must measure the
        // count. Example: start 100, end 10100, size 10000 starts in state 4.
        if (streamSize != payloadEndPosition - payloadStartPosition && !useNegotiated) {
            this.state = 0;
        } else {
            this.totalGranules = granuleCount;
            this.state = 4;
        }

        this.pageHeader = new OggPageHeader();
    }

    @Override
    public final SeekMap createSeekMap() {
        // With no known granule count no seek map can be built, so null is returned.
        return (this.totalGranules != 0) ? new OggSeekMap(this) : null;
    }

    @Override
    public final long readSeekPosition(ExtractorInput in) throws EOFException, ParserException {
        int state = this.state;
        long end = this.payloadEnd;
        OggPageHeader header = this.pageHeader;

        switch (state) {
            case 0:
                // Remember the current position and jump close to the end of the payload first
                firstPagePosition = in.getPosition();
                this.state = 1;
                // If the point 65307 bytes before the payload end lies past the current position,
                // the caller is sent there; e.g. end 1000000 and current position 200 returns
                // 934693, and the scan runs on the next call in state 1.
                long last = end - 65307;
                if (last > firstPagePosition) {
                    return last;
                }
                // fall through
            case 1:
                // Reset the header and scan to the last page to learn the total granule count
                header.type = 0;
                header.granulePosition = 0;
                header.pageSegmentCount = 0;
                header.headerSize = 0;
                header.bodySize = 0;

                // Without any page after the current position the length cannot be learned, so EOF
                // is raised.
                if (!header.skipToNextPage(in, -1)) {
                    throw new EOFException();
                }

                header.populate(in, false);
                in.skipFully(header.headerSize + header.bodySize);

                long gran = header.granulePosition;
                // Stops at a page whose header type has the Ogg end-of-stream bit, at the payload
                // end, when a header fails to parse, or when the next page cannot be skipped
                // fully; gran keeps the granule of the last page read in full.
                while ((header.type & 4) != 4
                        && header.skipToNextPage(in, -1)
                        && in.getPosition() < end
                        && header.populate(in, true)) {
                    int pageLen = header.headerSize + header.bodySize;
                    try {
                        if (false) {
                            throw (EOFException) null;
                        }
                        in.skipFully(pageLen);
                    } catch (EOFException eof) {
                        break;
                    }
                    gran = header.granulePosition;
                }

                this.totalGranules = gran;
                this.state = 4;
                return firstPagePosition;

            case 2:
                // Bisect between lowPosition and highPosition; -1 means the interval is narrow enough
                long nextPosition;
                // Equal bounds mean the bisection has already collapsed, so it goes straight to
                // the page walk.
                if (this.lowPosition == this.highPosition) {
                    nextPosition = -1;
                } else {
                    long p = in.getPosition();

                    // No page before highPosition: the next attempt starts from lowPosition, and
                    // if that is where this search already began, the stream has no usable page.
                    if (!header.skipToNextPage(in, this.highPosition)) {
                        nextPosition = this.lowPosition;
                        if (nextPosition == p) {
                            ParserException.raiseMalformed("No ogg page can be found.");
                            return 0;
                        }
                    } else {
                        header.populate(in, false);
                        in.resetPeekPosition();

                        long target = this.targetGranule;
                        long granule = header.granulePosition;
                        long diff = target - granule;
                        int pageSize = header.headerSize + header.bodySize;

                        // A page granule at most 71999 below the target ends the bisection;
                        // otherwise the page becomes the new high bound (target before it) or low
                        // bound (target after it).
                        if (0 <= diff && diff < 72000) {
                            nextPosition = -1;
                        } else {
                            if (diff < 0) {
                                this.highPosition = p;
                                this.highGranule = granule;
                            } else {
                                this.lowPosition = in.getPosition() + pageSize;
                                this.lowGranule = header.granulePosition;
                            }

                            nextPosition = this.lowPosition;
                            // Stop bisecting once the interval is small enough
                            if (this.highPosition - this.lowPosition < 100000) {
                                this.highPosition = this.lowPosition;
                            } else {
                                // Interpolate the next position from the granule distance
                                long offset = pageSize * (diff <= 0 ? 2L : 1L);
                                long newTarget = in.getPosition() - offset;

                                long low = this.lowPosition;
                                long high = this.highPosition;
                                long targetDiff = newTarget +
                                        (high - low) * diff / (this.highGranule - this.lowGranule);

                                nextPosition = PlatformUtil.constrainValue(targetDiff, low, high - 1);
                            }
                        }
                    }
                }
                if (nextPosition != -1) {
                    return nextPosition;
                }
                this.state = 3;
                // fall through

            case 3:
                // Walk page by page until the page after the target granule is found
                while (true) {
                    // Pages are skipped one at a time so lowPosition and lowGranule always
                    // describe the last page ending at or before the target.
                    header.skipToNextPage(in, -1);
                    header.populate(in, false);

                    if (header.granulePosition > this.targetGranule) {
                        in.resetPeekPosition();
                        this.state = 4;
                        // Encodes the granule of the last page not past the target as a negative
                        // value; e.g. lowGranule 299000 returns -299002.
                        return -(this.lowGranule + 2);
                    }

                    in.skipFully(header.headerSize + header.bodySize);
                    this.lowPosition = in.getPosition();
                    this.lowGranule = header.granulePosition;
                }

            case 4:
                // Idle: there is nothing to seek, so -1 is returned each time.
                return -1;

            default:
                IndexedCallback.fail();
                return 0;
        }
    }

    @Override
    public final void startSeek(long timeUs) {
        // The value is clamped to [0, totalGranules - 1]; e.g. 500000 with 480000 total becomes
        // 479999. The bounds then span the whole payload, with granule 0 at the start and the
        // total at the end.
        this.targetGranule = PlatformUtil.constrainValue(timeUs, 0, this.totalGranules - 1);
        this.state = 2;
        this.lowPosition = this.payloadStart;
        this.highPosition = this.payloadEnd;
        this.lowGranule = 0;
        this.highGranule = this.totalGranules;
    }
}
