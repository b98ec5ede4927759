// Stand-in (not Tencent's service): the place web service that the Tencent LBS search stand-in
// (stubs/com/tencent/lbssearch) asks: reverse geocoding GET /ws/geocoder/v1/?location=lat,lng&get_poi=0|1 and
// keyword search GET /ws/place/v1/search?keyword=&page_index=&page_size=&boundary=region(city,0|1), answered from
// the small POI table of the seed (pois) by distance and by keyword. Replies {"status":0,...}; 310 = bad request.
// Also the nearby-places call of the map screen (GET /maps/api/place/nearbysearch/json?location=&radius=).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.Store.text;

final class MapService {

    static final int BAD_REQUEST = 310;
    /** Points of interest within this distance are listed by the reverse geocoder (get_poi=1). */
    static final double POI_RADIUS_M = 3000;

    private final Store store;

    private MapService(LocalServer server) {
        this.store = server.store();
    }

    static void register(LocalServer server) {
        MapService s = new MapService(server);
        server.route("/ws/geocoder/v1", s::geocoder);
        server.route("/ws/place/v1/search", s::search);
        server.route("/maps/api/place/nearbysearch/json", s::nearby);
    }

    /**
     * Places nearby (the Google-style call of the map screen, location=lat,lng&radius=m): the points within the
     * radius by distance, {"status":"OK"|"ZERO_RESULTS"|"INVALID_REQUEST", "results":[{name, vicinity,
     * geometry{location{lat,lng}}}]}.
     */
    private Reply nearby(Req req) {
        // No key parameter is read, whereas Google's Nearby Search refuses a request without an
        // API key (REQUEST_DENIED).
        String[] ll = req.str("location").split(",");
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        o.add("results", results);
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            o.addProperty("status", "INVALID_REQUEST");
            o.addProperty("error_message", "location 参数错误");
            return Reply.json(o);
        }
        // A missing radius falls back to 300 metres, and no upper cap is applied; Google's Nearby
        // Search needs radius (unless rankby=distance), answers INVALID_REQUEST without it, and
        // caps it at 50000 metres.
        double radius = req.integer("radius", 300);
        synchronized (store) {
            List<JsonObject> pois = new ArrayList<>(store.table("pois"));
            // Results are ordered by distance and are never paged. Google instead ranks by
            // prominence by default and returns at most 20 results per page, with a
            // next_page_token for the rest.
            pois.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
            for (JsonObject p : pois) {
                if (distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) > radius) {
                    break;
                }
                JsonObject location = new JsonObject();
                location.addProperty("lat", p.get("lat").getAsDouble());
                location.addProperty("lng", p.get("lng").getAsDouble());
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject r = new JsonObject();
                r.addProperty("name", text(p, "title"));
                r.addProperty("vicinity", text(p, "address"));
                r.add("geometry", geometry);
                results.add(r);
            }
        }
        o.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return Reply.json(o);
    }

    private static Reply error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", BAD_REQUEST);
        o.addProperty("message", message);
        return Reply.json(o);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject poi(JsonObject p, Double distance) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", p.get("lat").getAsDouble());
        location.addProperty("lng", p.get("lng").getAsDouble());
        JsonObject adInfo = new JsonObject();
        adInfo.addProperty("province", text(p, "province"));
        adInfo.addProperty("city", text(p, "city"));
        adInfo.addProperty("district", text(p, "district"));
        JsonObject o = new JsonObject();
        o.addProperty("id", text(p, "id"));
        o.addProperty("title", text(p, "title"));
        o.addProperty("address", text(p, "address"));
        o.addProperty("category", text(p, "category"));
        o.add("location", location);
        o.add("ad_info", adInfo);
        if (distance != null) {
            o.addProperty("_distance", Math.round(distance));
        }
        return o;
    }

    /**
     * Reverse geocoding: the address of the nearest point of the table (address = province, city, district and
     * its street address; recommend = near its title) and, with get_poi=1, the points within POI_RADIUS_M by
     * distance (at least the nearest one).
     */
    private Reply geocoder(Req req) {
        String[] ll = req.str("location").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            return error("location 参数错误");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return error("location 参数错误");
        }
        synchronized (store) {
            List<JsonObject> pois = new ArrayList<>(store.table("pois"));
            if (pois.isEmpty()) {
                return error("无地址数据");
            }
            pois.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
            JsonObject nearest = pois.get(0);
            JsonObject result = new JsonObject();
            JsonObject location = new JsonObject();
            location.addProperty("lat", lat);
            location.addProperty("lng", lng);
            result.add("location", location);
            String province = text(nearest, "province");
            String city = text(nearest, "city").equals(province) ? "" : text(nearest, "city");
            String region = province + city + text(nearest, "district");
            String street = text(nearest, "address");
            result.addProperty("address", province + city + (street.startsWith(text(nearest, "district")) ? street
                    : text(nearest, "district") + street));
            JsonObject formatted = new JsonObject();
            formatted.addProperty("recommend", text(nearest, "title") + "附近");
            formatted.addProperty("rough", region);
            result.add("formatted_addresses", formatted);
            if ("1".equals(req.str("get_poi"))) {
                JsonArray list = new JsonArray();
                for (JsonObject p : pois) {
                    double d = distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
                    if (list.size() == 0 || d <= POI_RADIUS_M) {
                        list.add(poi(p, d));
                    }
                }
                result.addProperty("poi_count", list.size());
                result.add("pois", list);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("message", "query ok");
            o.add("result", result);
            return Reply.json(o);
        }
    }

    /**
     * Keyword search: the points whose title, address or category contain the keyword, in the boundary's city
     * (region(city,1) widens to every city when the city has none), page page_index (from 1) of page_size;
     * count = all matches.
     */
    private Reply search(Req req) {
        String keyword = req.str("keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return error("keyword 不能为空");
        }
        int page = Math.max(1, req.integer("page_index", 1));
        int size = Math.min(20, Math.max(1, req.integer("page_size", 10)));
        String city = "";
        boolean extend = false;
        String boundary = req.str("boundary").trim();
        if (boundary.startsWith("region(") && boundary.endsWith(")")) {
            String[] parts = boundary.substring(7, boundary.length() - 1).split(",");
            city = parts[0].trim();
            extend = parts.length > 1 && "1".equals(parts[1].trim());
        }
        synchronized (store) {
            List<JsonObject> found = matching(keyword, city);
            if (found.isEmpty() && extend && !city.isEmpty()) {
                found = matching(keyword, "");
            }
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                data.add(poi(found.get(i), null));
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("message", "query ok");
            o.addProperty("count", found.size());
            o.add("data", data);
            return Reply.json(o);
        }
    }

    private List<JsonObject> matching(String keyword, String city) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.table("pois")) {
            boolean inCity = city.isEmpty() || text(p, "city").startsWith(city) || city.startsWith(text(p, "city"));
            String hay = (text(p, "title") + " " + text(p, "address") + " " + text(p, "category")).toLowerCase(Locale.ROOT);
            if (inCity && hay.contains(keyword)) {
                out.add(p);
            }
        }
        return out;
    }
}
