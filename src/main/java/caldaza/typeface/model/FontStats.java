/*
 * Holds download, view and like counts for a font and shortens large counts to one or two
 * significant figures plus a unit suffix.
 */
package caldaza.typeface.model;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.parceler.Parcel;

@Parcel public class FontStats {

  /**
   * Keys are powers of a thousand; floorEntry picks the largest key not above the value.
   */
  private final static NavigableMap<Long, String> suffixes = new TreeMap<>();
  public int downloads, views, likes;

  static {
    suffixes.put(1_000L, "K");
    suffixes.put(1_000_000L, "M");
    suffixes.put(1_000_000_000L, "G");
    suffixes.put(1_000_000_000_000L, "T");
    suffixes.put(1_000_000_000_000_000L, "P");
    suffixes.put(1_000_000_000_000_000_000L, "E");
  }

  public static String getFormatted(int number) {
    return format(number);
  }

  /**
   * Negative values are formatted as their positive counterpart with "-" in front, so -1500 gives
   * "-1.5K".
   */
  public static String format(long value) {
    //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
    if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
    if (value < 0) return "-" + format(-value);
    if (value < 1000) return Long.toString(value); //deal with easy case

    Map.Entry<Long, String> e = suffixes.floorEntry(value);
    Long divideBy = e.getKey();
    String suffix = e.getValue();

    // For example, 1500 uses the 1,000 "K" entry, so truncated is 1500 / 100 = 15 and the result
    // is "1.5K"; 12345 gives 123, which prints as "12K".
    long truncated = value / (divideBy / 10); //the number part of the output times 10
    // The decimal appears only for values under 100 with a non-zero tenths digit: 10 gives 1.0,
    // which equals 1, so the output is "1K", not "1.0K".
    boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
    return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
  }
}
