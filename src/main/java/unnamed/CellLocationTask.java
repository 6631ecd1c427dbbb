/*
 * Takes a one-time snapshot of the serving cell on DeviceInfo's executor. It reads the current
 * CellLocation, converts a GSM or CDMA location into CellTowerCollector's cached station using the
 * network operator code, and asks the collector to gather cell info. The collector's listening
 * flag stops repeat runs. On API 26 and later it then posts a CellInfoUpdater to the collector's
 * handler.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * Reads the current CellLocation on a background thread, then on API 26+
 * posts a follow-up task to the collector's handler.
 */
final class CellLocationTask implements Runnable {

    @Override
    public final void run() {
        // Relies on DeviceInfo.context, so DeviceInfo.init must have run first.
        CellTowerCollector collector = CellTowerCollector.getInstance(DeviceInfo.context);
        try {
            // listening is set below once the permission check passes, so every later run returns
            // here.
            if (collector.listening) {
                return;
            }
            Context context = collector.context;
            if (context == null || CellTowerCollector.telephonyManager == null) {
                return;
            }

            // Without the permission the cached stations are cleared and the cell location is not
            // read.
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                CellTowerCollector.clearCache();
                return;
            }

            // Set before the read, so a failure in the inner try still marks the snapshot as
            // taken.
            collector.listening = true;

            try {
                // Other CellLocation subclasses leave cachedStation unchanged but still reach
                // collectCellInfo.
                CellLocation cellLocation = CellTowerCollector.telephonyManager.getCellLocation();
                if (cellLocation != null) {
                    String operator = CellTowerCollector.telephonyManager.getNetworkOperator();
                    if (cellLocation instanceof GsmCellLocation) {
                        CellTowerCollector.cachedStation = CellTowerCollector.fromGsmLocation(
                                (GsmCellLocation) cellLocation, operator);
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        CellTowerCollector.cachedStation = CellTowerCollector.fromCdmaLocation(
                                (CdmaCellLocation) cellLocation, operator);
                    }
                    collector.collectCellInfo();
                }
            } catch (Exception e) {
                // Read failures are only logged, so the follow-up task below is still posted.
                e.printStackTrace();
            }

            // The updater runs on the collector's handler thread rather than this executor thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                collector.handler.post(new CellInfoUpdater(collector, context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
