package unnamed;

/** Stand-in for the media engine's seek position mapper (time to sample index). */
public interface PositionMapper {
    long clampSeekPosition(long positionUs);
}
