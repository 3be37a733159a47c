package beldetia.marvin.util.text;

public class ColorParser {

    /** Returns the colour as #rrggbb, for example #ff0000. */
    public static String toString(int rgb) {
        return String.format("#%06x", rgb & 0xffffff);
    }
}
