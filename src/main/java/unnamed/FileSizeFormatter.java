/*
 * Turns a byte count into a size string, using steps of 1024 and two decimals from the "#.00"
 * pattern. For example, 1536 gives 1536/1024 = 1.5, shown as "1.50KB", and 512 gives "512.00B".
 * Only exactly 0 gets the bare "0B".
 */
package unnamed;

import java.text.DecimalFormat;

public final class FileSizeFormatter {
    public static String formatFileSize(long sizeBytes) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (sizeBytes == 0) {
            return "0B";
        }
        if (sizeBytes < 1024) {
            return decimalFormat.format((double) sizeBytes) + "B";
        }
        if (sizeBytes < 1048576) {
            return decimalFormat.format(sizeBytes / 1024.0d) + "KB";
        }
        if (sizeBytes < 1073741824) {
            return decimalFormat.format(sizeBytes / 1048576.0d) + "MB";
        }
        return decimalFormat.format(sizeBytes / 1.073741824E9d) + "GB";
    }
}
