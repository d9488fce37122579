package me.ulrich.chestclan.e;

/**
 * Compares dotted version numbers part by part from the left; a missing part counts as 0, so
 * 2.2 < 2.2.8 < 2.10.
 */
public class VersionComparator {

    private final String version;

    public VersionComparator(String version) {
        this.version = version;
    }

    /** Below 0 when this version is older than other, 0 when the same, above 0 when newer. */
    public int compareVersion(VersionComparator other) {
        String[] mine = version.split("\\.");
        String[] theirs = other.version.split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            // A part that is not a plain int, such as 8-beta, throws NumberFormatException.
            int a = i < mine.length ? Integer.parseInt(mine[i]) : 0;
            int b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
            // The first differing part decides and later parts are not read, so 3 beats 2.9.9.
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }
}
