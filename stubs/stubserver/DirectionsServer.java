/*
 * Stand-in for the Google Directions web service; see StubServers and README.md.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /directions/json?origin=lat,lng&amp;destination=lat,lng answers one route of one leg: along
 * the origin's latitude to the destination's longitude, then along that longitude to the
 * destination, a step each. Its overview polyline is in Google's encoded polyline format.
 */
public class DirectionsServer extends JsonServer {

    @Override
    void answer(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/directions/json")) {
            respond(exchange, 404, error("not_found"));
            return;
        }
        double[] origin = point(params.get("origin"));
        double[] destination = point(params.get("destination"));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (origin == null || destination == null) {
            answer.put("status", "INVALID_REQUEST");
            answer.put("routes", Collections.emptyList());
        } else {
            double[][] path = {origin, {origin[0], destination[1]}, destination};
            List<Map<String, Object>> steps = new ArrayList<>();
            for (int i = 1; i < path.length; i++) {
                Map<String, Object> step = new LinkedHashMap<>();
                step.put("start_location", location(path[i - 1]));
                step.put("end_location", location(path[i]));
                step.put("travel_mode", "DRIVING");
                steps.add(step);
            }
            Map<String, Object> route = new LinkedHashMap<>();
            route.put("overview_polyline", Collections.singletonMap("points", encode(path)));
            route.put("legs", Collections.singletonList(Collections.singletonMap("steps", steps)));
            answer.put("status", "OK");
            answer.put("routes", Collections.singletonList(route));
        }
        respond(exchange, 200, answer);
    }

    /** "lat,lng" as two numbers, or null. */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Double> location(double[] point) {
        Map<String, Double> location = new LinkedHashMap<>();
        location.put("lat", point[0]);
        location.put("lng", point[1]);
        return location;
    }

    /**
     * Each point as its difference from the one before, latitude then longitude, in units of
     * 1e-5 degrees: zigzag-coded, in 5-bit groups from the lowest, each plus 63, with 0x20 set on
     * all groups but the last.
     */
    static String encode(double[][] path) {
        StringBuilder encoded = new StringBuilder();
        long[] previous = new long[2];
        for (double[] point : path) {
            for (int k = 0; k < 2; k++) {
                long value = Math.round(point[k] * 1e5);
                long delta = value - previous[k];
                previous[k] = value;
                delta = delta < 0 ? ~(delta << 1) : delta << 1;
                while (delta >= 0x20) {
                    encoded.append((char) ((0x20 | (delta & 0x1f)) + 63));
                    delta >>= 5;
                }
                encoded.append((char) (delta + 63));
            }
        }
        return encoded.toString();
    }
}
