/*
 * Stand-in for the Medgate service, which takes call back requests from members; see StubServers
 * and README.md.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * POST /Token (form grantType, clientId, clientSecret) issues a bearer token to its one known
 * client. With that token, GET /RequestCallback (provider, phoneNumber, memberId when given)
 * records a call back request, and GET /GetContactNumbers lists Medgate's numbers by network.
 */
public class MedgateServer extends JsonServer {

    private final String clientId;
    private final String clientSecret;
    /**
     * Issued tokens stay valid until this server stops, although the token answer gives an
     * expires_in; nothing here ever removes one.
     */
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final List<Map<String, String>> callbackRequests = Collections.synchronizedList(
            new ArrayList<Map<String, String>>());

    public MedgateServer(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /** The call back requests taken so far, each with its query parameters. */
    public List<Map<String, String>> getCallbackRequests() {
        return callbackRequests;
    }

    @Override
    void answer(HttpExchange exchange, Map<String, String> params) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/Token") && exchange.getRequestMethod().equals("POST")) {
            issueToken(exchange, parameters(body(exchange)));
        } else if (!tokens.contains(bearerToken(exchange))) {
            respond(exchange, 401, error("Authorization has been denied for this request."));
        } else if (path.equals("/RequestCallback")) {
            requestCallback(exchange, params);
        } else if (path.equals("/GetContactNumbers")) {
            // A fixed list, the same on every call.
            respond(exchange, 200, Collections.singletonMap("data", new Object[]{
                    network("Manila", "Landline", "+63 2 8888 0000", "8888 0000"),
                    network("Globe", "Mobile", "+63 917 800 0000", "0917 800 0000")}));
        } else {
            respond(exchange, 404, error("No HTTP resource was found that matches the request URI."));
        }
    }

    private void issueToken(HttpExchange exchange, Map<String, String> form) throws IOException {
        if (!"client_credentials".equals(form.get("grantType")) || !clientId.equals(form.get("clientId"))
                || !clientSecret.equals(form.get("clientSecret"))) {
            respond(exchange, 400, Collections.singletonMap("error", "invalid_client"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", token);
        answer.put("token_type", "bearer");
        answer.put("expires_in", 86399);
        respond(exchange, 200, answer);
    }

    /** A phone number is 7 to 15 digits, with an optional leading + and spaces or dashes. */
    private void requestCallback(HttpExchange exchange, Map<String, String> params) throws IOException {
        String phoneNumber = params.get("phoneNumber");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (params.get("provider") == null || params.get("provider").isEmpty()) {
            answer.put("isSuccess", "false");
            answer.put("error", errorCode("MissingProvider", "The provider is required."));
        } else if (phoneNumber == null || !phoneNumber.replaceAll("[ -]", "").matches("\\+?[0-9]{7,15}")) {
            answer.put("isSuccess", "false");
            answer.put("error", errorCode("InvalidPhoneNumber", "The phone number is not valid."));
        } else {
            // The stub only keeps the request for getCallbackRequests; no call back follows from
            // it.
            callbackRequests.add(params);
            answer.put("isSuccess", "true");
        }
        respond(exchange, 200, answer);
    }

    private static String bearerToken(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring("Bearer ".length()) : null;
    }

    private static Map<String, String> errorCode(String code, String message) {
        Map<String, String> error = new HashMap<>();
        error.put("code", code);
        error.put("message", message);
        return error;
    }

    private static Map<String, Object> network(String provider, String type, String numberFull, String numberShort) {
        Map<String, String> number = new HashMap<>();
        number.put("numberFull", numberFull);
        number.put("numberShort", numberShort);
        Map<String, Object> network = new HashMap<>();
        network.put("networkProvider", provider);
        network.put("networkType", type);
        network.put("numbers", new Object[]{number});
        return network;
    }
}
