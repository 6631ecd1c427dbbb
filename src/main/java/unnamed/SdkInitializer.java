/*
 * Starts the common and logging SDKs; AppInitializer calls it after privacy agreement.
 */
package unnamed;

import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogManager;

public final class SdkInitializer {

   public static void init() {
      XMCommonManager.getInstance().init();
      XMLogManager.getInstance().init();
   }
}
