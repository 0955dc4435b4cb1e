/*
 * Describes one playback position: which window and media item, which period, the position and
 * content position in milliseconds, and the current ad slot. Values are set once in the
 * constructor, and equality and hashing cover all nine fields.
 */
package unnamed;

import java.util.Objects;

public final class PositionInfo {
    public final Object windowUid;
    public final int mediaItemIndex;
    public final MediaEntry mediaItem;
    public final Object periodUid;
    public final int periodIndex;
    public final long positionMs;
    public final long contentPositionMs;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;

    static {
        ListUtil.listOf(0, 1, 2, 3, 4);
        KeyUtils.keyOf(5);
        KeyUtils.keyOf(6);
    }

    public PositionInfo(Object windowUid, int mediaItemIndex, MediaEntry mediaItem, Object periodUid, int periodIndex, long positionMs, long contentPositionMs, int adGroupIndex, int adIndexInAdGroup) {
        // Item and period indices must be non-negative; the ad indices are not checked, and
        // toString treats an adGroupIndex of -1 as no ad.
        Checks.checkArgument(mediaItemIndex >= 0);
        Checks.checkArgument(periodIndex >= 0);
        this.windowUid = windowUid;
        this.mediaItemIndex = mediaItemIndex;
        this.mediaItem = mediaItem;
        this.periodUid = periodUid;
        this.periodIndex = periodIndex;
        this.positionMs = positionMs;
        this.contentPositionMs = contentPositionMs;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class cls = obj.getClass();
            // Requires the exact class rather than instanceof, so objects of any other type are
            // never equal.
            if (PositionInfo.class == cls) {
                PositionInfo positionInfo = (PositionInfo) obj;
                // The primitive fields are compared first, then the three objects with null-safe
                // Objects.equals.
                if (this.mediaItemIndex != positionInfo.mediaItemIndex || this.periodIndex != positionInfo.periodIndex || this.positionMs != positionInfo.positionMs || this.contentPositionMs != positionInfo.contentPositionMs || this.adGroupIndex != positionInfo.adGroupIndex || this.adIndexInAdGroup != positionInfo.adIndexInAdGroup || !Objects.equals(this.mediaItem, positionInfo.mediaItem) || !Objects.equals(this.windowUid, positionInfo.windowUid) || !Objects.equals(this.periodUid, positionInfo.periodUid)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes every field that equals compares, so equal positions always get equal hashes; the
        // array order fixes the result.
        Object[] values = new Object[9];
        Integer boxedMediaItemIndex = Integer.valueOf(this.mediaItemIndex);
        Integer boxedPeriodIndex = Integer.valueOf(this.periodIndex);
        Long boxedPositionMs = Long.valueOf(this.positionMs);
        Long boxedContentPositionMs = Long.valueOf(this.contentPositionMs);
        Integer boxedAdGroupIndex = Integer.valueOf(this.adGroupIndex);
        Integer boxedAdIndexInAdGroup = Integer.valueOf(this.adIndexInAdGroup);
        values[0] = this.windowUid;
        values[1] = boxedMediaItemIndex;
        values[2] = this.mediaItem;
        values[3] = this.periodUid;
        values[4] = boxedPeriodIndex;
        values[5] = boxedPositionMs;
        values[6] = boxedContentPositionMs;
        values[7] = boxedAdGroupIndex;
        values[8] = boxedAdIndexInAdGroup;
        return Objects.hash(values);
    }

    @Override
    public final String toString() {
        // Item 2, period 0 and pos 1500 give "mediaItem=2, period=0, pos=1500"; the uids and media
        // entry are never printed.
        String str = "mediaItem=" + this.mediaItemIndex + ", period=" + this.periodIndex + ", pos=" + this.positionMs;
        int i = this.adGroupIndex;
        if (i == -1) {
            return str;
        }
        // With adGroupIndex 1, contentPositionMs 4000 and ad 0, the result continues ",
        // contentPos=4000, adGroup=1, ad=0".
        return str + ", contentPos=" + this.contentPositionMs + ", adGroup=" + i + ", ad=" + this.adIndexInAdGroup;
    }
}
