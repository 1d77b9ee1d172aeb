// Stand-in data for the Baidu search SDK: the small list of places that PoiSearch and SuggestionSearch answer from.
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches in this stub answer only from these nine rows, while the Baidu SDK's searches query its
 * online place service.
 */
public final class Places {
    // uid|name|province|city|district|street|latitude|longitude|phone
    private static final String[] ROWS = {
            "poi-wz-001|示例教育机构|广西壮族自治区|梧州市|万秀区|新兴二路88号|23.4790|111.3050|0774-3800001",
            "poi-wz-002|梧州启明教育培训中心|广西壮族自治区|梧州市|万秀区|西江四路12号|23.4752|111.3120|0774-3800002",
            "poi-wz-003|梧州少儿美术培训学校|广西壮族自治区|梧州市|长洲区|新兴三路36号|23.4860|111.2910|0774-3800003",
            "poi-wz-004|梧州乐学英语教育|广西壮族自治区|梧州市|长洲区|金鸡路5号|23.4900|111.2780|0774-3800004",
            "poi-wz-005|梧州星辰音乐艺术中心|广西壮族自治区|梧州市|龙圩区|龙圩大道20号|23.4050|111.2450|0774-3800005",
            "poi-nn-001|南宁博学教育培训中心|广西壮族自治区|南宁市|青秀区|民族大道100号|22.8170|108.3660|0771-5800001",
            "poi-nn-002|南宁青苗书法学校|广西壮族自治区|南宁市|西乡塘区|大学东路50号|22.8400|108.2900|0771-5800002",
            "poi-gz-001|广州智慧树教育中心|广东省|广州市|天河区|天河路200号|23.1370|113.3240|020-38000001",
            "poi-gz-002|广州小天才编程学校|广东省|广州市|越秀区|中山五路8号|23.1290|113.2680|020-38000002",
    };

    private Places() {
    }

    public static List<PoiInfo> all() {
        List<PoiInfo> list = new ArrayList<>();
        for (String row : ROWS) {
            String[] f = row.split("\\|");
            PoiInfo p = new PoiInfo();
            p.uid = f[0];
            p.name = f[1];
            p.city = f[3];
            p.area = f[4];
            p.address = f[3] + "-" + f[4] + "-" + f[5];
            p.location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
            p.phoneNum = f[8];
            list.add(p);
        }
        return list;
    }

    /** The places in the city (any city when none is given) whose name or address holds one of the keywords. */
    public static List<PoiInfo> inCity(String city, String keywords) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : all()) {
            boolean inCity = city == null || city.isEmpty() || p.city.startsWith(city) || city.startsWith(p.city);
            if (inCity && matches(p, keywords)) found.add(p);
        }
        return found;
    }

    /** Keywords separated by "$"; a place matches when its name or address holds any of them. */
    public static boolean matches(PoiInfo p, String keywords) {
        if (keywords == null) return false;
        for (String k : keywords.split("\\$")) {
            k = k.trim();
            if (!k.isEmpty() && (p.name.contains(k) || p.address.contains(k))) return true;
        }
        return false;
    }

    public static double distance(LatLng a, LatLng b) {
        double r = Math.PI / 180, dLat = (b.latitude - a.latitude) * r, dLng = (b.longitude - a.longitude) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(a.latitude * r) * Math.cos(b.latitude * r) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
