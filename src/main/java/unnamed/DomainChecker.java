/*
 * Decides whether a URL's host falls under an allowed domain. It checks two built-in domains
 * first, then a JSON array of extra domains stored in SpUtils under
 * "polling_protocol_validates_domain". A URL that cannot be parsed or has no host gives false.
 */
package unnamed;

import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class DomainChecker {
    public static boolean isTrustedUrl(String url) {
        try {
            List list = new ArrayList();
            list.add("partner.example");
            list.add("appvendor.example");
            // A malformed URL throws and is caught below as false.
            String host = new URL(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (matchesDomain(host, (String) it.next())) {
                    return true;
                }
            }
            String domainsJson = SpUtils.getString("polling_protocol_validates_domain", "");
            if (!TextUtils.isEmpty(domainsJson)) {
                try {
                    // A stored list that fails to parse is printed and skipped, leaving the result
                    // false.
                    JSONArray jsonArray = new JSONArray(domainsJson);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        if (matchesDomain(host, jsonArray.optString(i))) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean matchesDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // A leading dot means suffix-only: ".b.com" matches "a.b.com" but not "b.com". Without the
        // dot, "b.com" matches "b.com" and "a.b.com" but not "ab.com". Comparison is
        // case-sensitive.
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
