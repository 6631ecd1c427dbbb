/*
 * Holds one cell station's identifiers, signal strength and radio type, and serialises them to a
 * JSONObject under short keys.
 */
package unnamed;

import org.json.JSONObject;

public final class CellStation {
  // 移动国家码
  public String mcc;
  // 移动网络码
  public String mnc;
  // 位置区域码
  public String lac;
  // 基站id
  public String cid;
  // 基站信号强度
  public String signalStrength;
  // 格式, cdma,gsm,lte
  public String radioType;

  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      // JSONObject.put with a null value removes the key, so fields that were never set are absent
      // from the JSON.
      json.put("mcc", mcc);
      json.put("mnc", mnc);
      json.put("lac", lac);
      json.put("cid", cid);
      json.put("ss", signalStrength);
      json.put("type", radioType);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return json;
  }
}
