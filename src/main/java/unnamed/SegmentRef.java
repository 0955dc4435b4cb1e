/*
 * Parses and holds a segment reference of the form "<index> <path>/<total>[/<limit>]", with value
 * equality over all four fields. For example "7 seg.ts/120/30" gives index 7, path "seg.ts", total
 * 120 and limit 30, while "7 seg.ts/120" gives limit -1.
 */
package unnamed;

public final class SegmentRef {
   public final int index;
   public final String path;
   public final int total;
   public final int limit;

   public SegmentRef(int index, int total, int limit, String path) {
      this.index = index;
      this.path = path;
      this.total = total;
      this.limit = limit;
   }

   public static SegmentRef parse(String raw) throws ContentParseException {
      // Splits at the first space only, so the rest may contain further spaces.
      String[] parts = raw.split(" ", 2);
      // Input without any space is rejected here.
      Checks.checkArgument(parts.length == 2);
      String rawIndex = parts[0];

      int index;
      try {
         index = Integer.parseInt(rawIndex);
      } catch (NumberFormatException e) {
         throw ContentParseException.malformed(rawIndex, e);
      }

      int[] numbers = new int[] {0, 0};
      // The -1 limit keeps trailing empty strings, so "seg.ts/120/" yields an empty limit that
      // then fails to parse.
      String[] pieces = parts[1].trim().split("/", -1);
      Checks.checkArgument(pieces.length >= 2);
      String rawTotal = pieces[1];

      try {
         numbers[0] = Integer.parseInt(rawTotal);
      } catch (NumberFormatException e) {
         throw ContentParseException.malformed(rawTotal, e);
      }

      // With four or more pieces the extras are ignored and limit stays -1.
      if (pieces.length == 3) {
         String rawLimit = pieces[2];

         try {
            numbers[1] = Integer.parseInt(rawLimit);
         } catch (NumberFormatException e) {
            throw ContentParseException.malformed(rawLimit, e);
         }
      } else {
         // -1 marks an absent limit.
         numbers[1] = -1;
      }

      String mediaPath = pieces[0];
      int total = numbers[0];
      int limit = numbers[1];
      return new SegmentRef(index, total, limit, mediaPath);
   }

   @Override
   public final boolean equals(Object raw) {
      if (this == raw) {
         return true;
      } else if (raw == null) {
         return false;
      } else {
         Class otherClass = raw.getClass();
         if (SegmentRef.class != otherClass) {
            return false;
         } else {
            SegmentRef other = (SegmentRef)raw;
            if (this.index == other.index && this.path.equals(other.path) && this.total == other.total && this.limit == other.limit) {
               return true;
            } else {
               return false;
            }
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combines index, path, total and limit with multiplier 31, the same fields equals compares.
      return (StringSupport.hashWith((217 + this.index) * 31, this.path, 31) + this.total) * 31 + this.limit;
   }
}
