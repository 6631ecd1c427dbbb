/*
 * Looks up a CPU name at most once per process and stores it through ContextHolder under
 * "cpu_name". The lookup is skipped when it has already run or a non-empty name is stored.
 * Otherwise it reads /proc/cpuinfo and uses the value of the last non-empty "key: value" line if
 * that value is at least four characters long; failing that, it uses Build.HARDWARE.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public final class CpuInfo {
   /**
    * Incremented even when reading fails, so a failed read is not retried in the same process.
    */
   private static int loadCount;

   public static void loadCpuName() {
      if (loadCount > 0) {
         return;
      }
      String cpuName = ContextHolder.getString("cpu_name", "");
      if (!StringParseUtils.isEmpty(cpuName)) {
         return;
      }
      FileReader fileReader = null;
      BufferedReader bufferedReader = null;

      try {
         fileReader = new FileReader("/proc/cpuinfo");
         bufferedReader = new BufferedReader(fileReader);

         String[] cpuStr = null;

         // 保留最后一个非空行拆分后的结果
         String line;
         do {
            line = bufferedReader.readLine();
            if (!TextUtils.isEmpty(line)) {
               cpuStr = line.split(":\\s+");
            }
         } while (line != null);

         // For example, a last line "Hardware\t: Example SoC" splits into two parts and yields
         // "Example SoC". A value that itself contains ": " gives three parts and falls back to
         // Build.HARDWARE.
         if (cpuStr != null && cpuStr.length == 2 && cpuStr[1] != null && cpuStr[1].length() >= 4) {
            cpuName = cpuStr[1];
         } else {
            cpuName = Build.HARDWARE;
         }

      } catch (Exception e) {
         // On failure, cpuName keeps the empty value read above, and that value is what gets
         // stored.
         e.printStackTrace();
      } finally {
         try {
            if (bufferedReader != null) {
               bufferedReader.close();
            }
            if (fileReader != null) {
               fileReader.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      ++loadCount;

      ContextHolder.putString("cpu_name", cpuName);
   }

   public static String getCpuName() {
      return ContextHolder.getString("cpu_name", "");
   }
}
