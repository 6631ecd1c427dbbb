/*
 * Registers a fresh PhoneStateListener on the collector's shared TelephonyManager so that cell
 * changes refresh the collector's cell list and stored JSON. Each run first unregisters any
 * earlier listener and then stores the new listener in collector.listener. Both callbacks replace
 * collector.cellInfos as a whole and then call collectCellInfo.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import androidx.core.content.ContextCompat;

import java.util.List;

public final class CellInfoUpdater implements Runnable {

  final CellTowerCollector collector;
  final Context context;

  public CellInfoUpdater(CellTowerCollector collector, Context context) {
    this.collector = collector;
    this.context = context;
  }

  @Override
  public final void run() {

    try {
      // Unregistering the old listener before replacing it stops repeated runs from leaving
      // several listeners active, each of which would trigger its own refresh.
      if (collector.listener != null) {
        collector.telephonyManager.listen(collector.listener, PhoneStateListener.LISTEN_NONE);
      }
      collector.listener = new PhoneStateListener() {
        private void updateCells(List<CellInfo> cellInfos) {
          // A null list returns early, so the previously stored cells stay in place.
          if (cellInfos == null) {
            return;
          }
          collector.cellInfos.clear();
          collector.cellInfos.addAll(cellInfos);
          collector.collectCellInfo();
        }

        @Override
        public final void onCellInfoChanged(List<CellInfo> cellInfo) {
          super.onCellInfoChanged(cellInfo);
          updateCells(cellInfo);
        }

        @Override
        public final void onCellLocationChanged(CellLocation location) {
          super.onCellLocationChanged(location);
          try {
            // Cells are read only with the permission granted; otherwise the stored list stays as it
            // is.
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
              List<CellInfo> cellInfo = collector.telephonyManager.getAllCellInfo();
              updateCells(cellInfo);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
      // Registration asks only for cell location events. Each such event runs the
      // permission-checked getAllCellInfo refresh above.
      collector.telephonyManager
          .listen(collector.listener, PhoneStateListener.LISTEN_CELL_LOCATION);

    } catch (Exception e) {
      // Failures from listen are printed and swallowed, so run never throws.
      e.printStackTrace();
    }

  }

}
