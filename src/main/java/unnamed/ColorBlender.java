/*
 * Blends two packed 32-bit colours channel by channel, moving each 8-bit component (bits 24–31,
 * 16–23, 8–15, 0–7) the given fraction of the way from the first colour toward the second.
 */
package unnamed;

public final class ColorBlender {

    public static int interpolateColor(float factor, int fromColor, int toColor) {
        int alpha = fromColor >> 24 & 0xff;
        int red = fromColor >> 16 & 0xff;
        int green = fromColor >> 8 & 0xff;
        int blue = fromColor & 0xff;
        // Each cast truncates toward zero: factor 0.5 from alpha 0 to 255 gives 0 + (int) 127.5 =
        // 127.
        int finalAlpha = alpha + (int) (((toColor >> 24 & 0xff) - alpha) * factor);
        int finalRed = red + (int) (((toColor >> 16 & 0xff) - red) * factor);
        int finalGreen = green + (int) (((toColor >> 8 & 0xff) - green) * factor);
        int finalBlue = blue + (int) (((toColor & 0xff) - blue) * factor);
        return finalAlpha << 24 | finalRed << 16 | finalGreen << 8 | finalBlue;
    }

}
