package unnamed;

import java.util.regex.Pattern;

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

   /**
    * Parses "<index> <path>/<total>[/<limit>]"; e.g. "3 seg.ts/10/2" gives index 3, path "seg.ts",
    * total 10, limit 2. Non-numeric fields throw ContentParseException.
    */
   public static SegmentRef parse(String raw) throws ContentParseException {
      String exception = SystemStrings.DEFAULT;
      // Only the first space splits, so the remainder is trimmed and may not contain "/" inside
      // the path.
      String[] separator = raw.split(" ", 2);
      Checks.checkArgument(separator.length == 2);
      String right = separator[0];
      Pattern left = ParsePatterns.DEFAULT;

      int prefix;
      try {
         prefix = Integer.parseInt(right);
      } catch (NumberFormatException e) {
         throw ContentParseException.malformed(right, e);
      }

      int[] split = new int[] {0, 0};
      String[] commaIndex = separator[1].trim().split("/", -1);
      Checks.checkArgument(commaIndex.length >= 2);
      String rawTier = commaIndex[1];

      try {
         split[0] = Integer.parseInt(rawTier);
      } catch (NumberFormatException e) {
         throw ContentParseException.malformed(rawTier, e);
      }

      // Only exactly three pieces set limit; two, or more than three, leave it -1.
      if (commaIndex.length == 3) {
         String rawQuality = commaIndex[2];

         try {
            split[1] = Integer.parseInt(rawQuality);
         } catch (NumberFormatException e) {
            throw ContentParseException.malformed(rawQuality, e);
         }
      } else {
         split[1] = -1;
      }

      String mediaPath = commaIndex[0];
      int total = split[0];
      int limit = split[1];
      return new SegmentRef(prefix, total, limit, mediaPath);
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
      // Combines the same four fields that equals compares, so equal refs hash alike.
      return (StringSupport.hashWith((217 + this.index) * 31, this.path, 31) + this.total) * 31 + this.limit;
   }
}
