/*
 * Part of the AMap search stand-in (see PoiSearch): the places it knows, in place of AMap's
 * servers. One line a place: name|city|district|address|latitude|longitude.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

final class Places {

    /**
     * A fixed table of places, whereas AMap's search fetches places from its servers.
     */
    private static final String[] LINES = {
            "人民广场|上海市|黄浦区|人民大道120号|31.2317|121.4727",
            "上海博物馆|上海市|黄浦区|人民大道201号|31.2286|121.4754",
            "上海大剧院|上海市|黄浦区|人民大道300号|31.2303|121.4703",
            "来福士广场|上海市|黄浦区|西藏中路268号|31.2341|121.4757",
            "大世界|上海市|黄浦区|西藏南路1号|31.2291|121.4795",
            "南京东路步行街|上海市|黄浦区|南京东路300号|31.2383|121.4786",
            "新天地|上海市|黄浦区|太仓路181弄|31.2196|121.4750",
            "东方明珠|上海市|浦东新区|世纪大道1号|31.2397|121.4998",
            "静安寺|上海市|静安区|南京西路1686号|31.2235|121.4452",
            "上海虹桥站|上海市|闵行区|申贵路1500号|31.1945|121.3207",
            "天安门广场|北京市|东城区|东长安街|39.9031|116.3976",
            "北京站|北京市|东城区|毛家湾胡同甲13号|39.9029|116.4272",
            "国贸大厦|北京市|朝阳区|建国门外大街1号|39.9088|116.4599",
    };

    static List<PoiItem> all() {
        List<PoiItem> places = new ArrayList<PoiItem>();
        for (String line : LINES) {
            String[] f = line.split("\\|");
            places.add(new PoiItem(f[0], f[1], f[2], f[3],
                    new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
        }
        return places;
    }

    private Places() {
    }
}
