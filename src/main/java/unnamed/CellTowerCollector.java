/*
 * Collects nearby cell stations into a JSON string sorted by signal strength and stores it through
 * ContextHolder under "basestation_list_info". A singleton holds the application context and a
 * static TelephonyManager. cellInfos is filled from outside this class, and collectCellInfo turns
 * it into CellStation JSON. When the list is empty, or the SDK is below API 26, it falls back to
 * the static cachedStation instead. fromCdmaLocation and fromGsmLocation are static helpers that
 * build a CellStation from legacy cell location objects. clearCache resets the stored value to "".
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellTowerCollector {
	
	private static CellTowerCollector instance;
	public Context context;
	/**
	 * This field is static but is assigned in the constructor, so it is set once the singleton has
	 * been built. collectCellInfo null-checks it before reading the operator.
	 */
	public static TelephonyManager telephonyManager;
	public Handler handler = new Handler(Looper.getMainLooper());
	public boolean listening = false;
	/**
	 * Package-private so that CellInfoUpdater can unregister this listener and then replace it.
	 */
	PhoneStateListener listener;
	
	// 当前基站信息, 基站列表为空时使用
	public static CellStation cachedStation;
	// 基站列表, 由 getAllCellInfo 或 onCellInfoChanged 更新, Api26 及以上使用
	CopyOnWriteArrayList<CellInfo> cellInfos = new CopyOnWriteArrayList<>();
	
	private CellTowerCollector(Context context) {
		this.context = context.getApplicationContext();
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * Only the first call's context is used. Later calls return the same instance whatever context
	 * they pass.
	 */
	public static CellTowerCollector getInstance(Context c) {
		if (instance == null) {
			synchronized (CellTowerCollector.class) {
				if (instance == null) {
					instance = new CellTowerCollector(c);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null when either id is -1. The mcc is the first three characters of mccmnc, while
	 * the mnc is the CDMA system id. For example, mccmnc "46003" gives mcc "460".
	 */
	public static CellStation fromCdmaLocation(CdmaCellLocation cdmaCellLocation, String mccmnc) {
		CellStation result = null;
		int lac = cdmaCellLocation.getNetworkId();
		int cid = cdmaCellLocation.getBaseStationId();
		if (lac == -1 || cid == -1) {
			return result;
		}
		result = new CellStation();
		result.radioType = "cdma";
		result.lac = String.valueOf(lac);
		result.cid = String.valueOf(cid);
		if (mccmnc != null && mccmnc.length() >= 3) {
			result.mcc = mccmnc.substring(0, 3);
		}
		result.mnc = String.valueOf(cdmaCellLocation.getSystemId());
		return result;
	}

    /**
     * Both codes are set only when mccmnc has at least five characters. For example, "46001" gives
     * mcc "460" and mnc "01"; a null or shorter string leaves both null.
     */
    public static CellStation fromGsmLocation(GsmCellLocation gsmCellLocation, String mccmnc) {
        CellStation result = null;
        int lac = gsmCellLocation.getLac();
        int cid = gsmCellLocation.getCid();
        if (lac == -1 || cid == -1) {
            return result;
        }
        result = new CellStation();
        result.radioType = "gsm";
        result.lac = String.valueOf(lac);
        result.cid = String.valueOf(cid);
        if (mccmnc != null && mccmnc.length() >= 5) {
            result.mcc = mccmnc.substring(0, 3);
            result.mnc = mccmnc.substring(3, 5);
        }
        return result;
    }
	
	/**
	 * CellInfo.UNAVAILABLE is the platform sentinel for identity fields the modem did not report.
	 */
	private static boolean isUnavailable(int value) {
		return value == CellInfo.UNAVAILABLE;
	}

	/**
	 * Returns "" when nothing has been stored yet.
	 */
	public static String getCachedStationList() {
		return ContextHolder.getString("basestation_list_info", "");
	}
	public void collectCellInfo() {
		JSONArray currentJson;
		// In the fallback branch the result is a one-element array built from cachedStation, or an
		// empty array when it is null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || cellInfos == null || cellInfos.isEmpty()) {
			currentJson = currentStationJson();
		} else {
			// At most 10 stations are kept. count grows only when a station was actually built, so
			// skipped entries do not use up the limit. Entries past the limit are still iterated
			// but ignored.
			int threshold = 10;
			currentJson = new JSONArray();
			String dataNetworkOp;
			try {
				int lac;
				int cid;
				int count = 0;
				Iterator<CellInfo> it = cellInfos.iterator();
				for (CellInfo cellInfo; it.hasNext(); ) {
					CellStation cs = null;
					cellInfo = it.next();
					if (count < threshold) {
						if (cellInfo instanceof CellInfoGsm) {
							CellIdentityGsm identityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
							lac = identityGsm.getLac();
							cid = identityGsm.getCid();
							// If either the area code or the cell id is unavailable, cs stays null
							// and the entry is dropped.
							if (!isUnavailable(lac) && !isUnavailable(cid)) {
								cs = new CellStation();
								cs.radioType = "gsm";
								cs.mcc = String.valueOf(identityGsm.getMcc());
								cs.mnc = String.valueOf(identityGsm.getMnc());
								cs.lac = String.valueOf(lac);
								cs.cid = String.valueOf(cid);
								CellSignalStrengthGsm cellSignalStrength = ((CellInfoGsm) cellInfo).getCellSignalStrength();
								if (cellSignalStrength != null) {
									cs.signalStrength = String.valueOf(cellSignalStrength.getAsuLevel());
								}
							}
						} else if (cellInfo instanceof CellInfoLte) {
							CellIdentityLte identityLte = ((CellInfoLte) cellInfo).getCellIdentity();
							// For LTE, the tracking area code fills the lac slot and the cell
							// identity fills cid.
							lac = identityLte.getTac();
							cid = identityLte.getCi();
							if (!isUnavailable(lac) && !isUnavailable(cid)) {
								cs = new CellStation();
								cs.radioType = "lte";
								cs.mcc = String.valueOf(identityLte.getMcc());
								cs.mnc = String.valueOf(identityLte.getMnc());
								cs.lac = String.valueOf(lac);
								cs.cid = String.valueOf(cid);
								CellSignalStrengthLte cellSignalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();
								if (cellSignalStrength != null) {
									// Signal strength is stored as the ASU level, which sortToJson
									// later compares.
									cs.signalStrength = String.valueOf(cellSignalStrength.getAsuLevel());
								}
							}
						} else if (cellInfo instanceof CellInfoCdma) {
							CellIdentityCdma identityCdma = ((CellInfoCdma) cellInfo).getCellIdentity();
							lac = identityCdma.getNetworkId();
							cid = identityCdma.getBasestationId();
							if (!isUnavailable(lac) && !isUnavailable(cid)) {
								cs = new CellStation();
								cs.radioType = "cdma";
								// The CDMA identity carries no country code, so mcc comes from the
								// first three characters of the network operator. The mnc is the
								// system id, the same as in fromCdmaLocation.
								if (telephonyManager != null) {
									dataNetworkOp = telephonyManager.getNetworkOperator();
									if (dataNetworkOp != null && dataNetworkOp.length() >= 3) {
										cs.mcc = dataNetworkOp.substring(0, 3);
									}
								}
								cs.mnc = String.valueOf(identityCdma.getSystemId());
								cs.lac = String.valueOf(lac);
								cs.cid = String.valueOf(cid);
								CellSignalStrengthCdma cellSignalStrength = ((CellInfoCdma) cellInfo).getCellSignalStrength();
								if (cellSignalStrength != null) {
									cs.signalStrength = String.valueOf(cellSignalStrength.getAsuLevel());
								}
							}
						}
					}
					// Cell types other than GSM, LTE and CDMA leave cs null and are not written.
					if (cs != null) {
						currentJson.put(cs.toJson());
						count++;
					}
				}
			} catch (Exception e) {
				// An exception partway through keeps the stations already added to currentJson.
				e.printStackTrace();
			}
		}
		// The stored value is always overwritten, even with "" when no station was collected.
		ContextHolder.putString("basestation_list_info", sortToJson(currentJson));
	}
	
	private String sortToJson(JSONArray stationArray) {
		try {
			if (stationArray != null && stationArray.length() > 0) {
				List<JSONObject> stations = new ArrayList<>();
				for (int i = 0; i < stationArray.length(); i++) {
					stations.add(stationArray.optJSONObject(i));
				}
				// 按信号强度从强到弱排序
				Collections.sort(stations, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject o1, JSONObject o2) {
						int ss1 = 0;
						int ss2 = 0;
						try {
							ss1 = o1.optInt("ss");
							ss2 = o2.optInt("ss");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (ss1 < ss2) {
							return 1;
						}
						if (ss1 == ss2) {
							return 0;
						}
						return -1;
					}
				});
				stationArray = new JSONArray();
				for (JSONObject s : stations) {
					stationArray.put(s);
				}
			}
			// An empty or null array falls through to return "".
			if (stationArray != null && stationArray.length() > 0) {
				return stationArray.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 获取当前基站信息
	 *
	 * @return station json
	 */
	private static JSONArray currentStationJson() {
		JSONArray currentStation = new JSONArray();
		if (cachedStation != null) {
			currentStation.put(cachedStation.toJson());
		}
		return currentStation;
	}

	/**
	 * Storing "" makes getCachedStationList return "" until the next collectCellInfo.
	 */
	public static void clearCache() {
		ContextHolder.putString("basestation_list_info", "");
	}
}
