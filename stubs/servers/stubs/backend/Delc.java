// Stand-in for the vendor's remote diagnosis API (urlDiagnostic): create, start, poll, push local results.
package stubs.backend;

import stubs.box.Json;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Delc {
    /** Status code of every reply ("200"; "107" too many tests, "108" unavailable). */
    public volatile String status = "200";
    /** Resolution mode code of the result (PAGE_FIN, SCRIPT_MLB_DEBUT, CHAT, ...). */
    public volatile String resolution = "PAGE_FIN";
    public volatile String diagnosticCode = "OK";
    /** Polls answered "still running" before the result. */
    public volatile int pollsBeforeResult = 1;
    /** Diagnoses by id: the create body ("created"), "polls", "started", and "local" (pushed results). */
    public final Map<Integer, Map<String, Object>> diagnoses = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(100);

    Object[] handle(String method, String path, String body) {
        String[] seg = path.substring(path.indexOf("/diagnostics") + 12).replaceFirst("^/", "").split("/");
        Map<String, Object> reply = Json.map("status", Json.map("code", status, "message", "200".equals(status) ? null : "Diagnosis refused"));
        if (seg[0].isEmpty()) {
            if (!"POST".equals(method)) return new Object[]{405, reply};
            Object created;
            try {
                created = Json.parse(body);
            } catch (RuntimeException e) {
                return new Object[]{400, reply};
            }
            int id = next.incrementAndGet();
            diagnoses.put(id, new ConcurrentHashMap<>(Map.of("created", created, "polls", 0, "started", false)));
            reply.put("diagnostic", Json.map("id", id, "functionalResponse", Json.map("code", "201"),
                    "nextAction", Json.map("id", 1, "serviceTest", Json.map("maxDuration", 4, "averageDuration", 1, "probableDisconnection", false))));
            return new Object[]{200, Json.map("response", reply)};
        }
        Map<String, Object> d = seg[0].matches("\\d+") ? diagnoses.get(Integer.valueOf(seg[0])) : null;
        if (d == null) return new Object[]{404, Json.map("response", reply)};
        if (seg.length > 1 && "local".equals(seg[1]) && "PUT".equals(method)) {
            d.put("local", body);
            return new Object[]{200, Json.map("response", reply)};
        }
        if ("PUT".equals(method)) {
            d.put("started", true);
            reply.put("diagnostic", Json.map("functionalResponse", Json.map("code", "200.112")));
        } else if ("GET".equals(method) && Boolean.TRUE.equals(d.get("started"))) {
            int polls = (Integer) d.merge("polls", 1, (a, b) -> (Integer) a + (Integer) b);
            boolean done = polls > pollsBeforeResult;
            Map<String, Object> diag = Json.map("functionalResponse", Json.map("code", done ? "200.111" : "200.110"));
            if (done) {
                diag.put("currentAction", Json.map(
                        "serviceTest", Json.map("resultSummary", Json.map("codeDiagnostic", diagnosticCode, "label", "Diagnosis done", "evaluationCode", diagnosticCode)),
                        "resolution", Json.map("code", resolution, "type", "AUTO", "label", "Resolution", "mode", Json.map("code", resolution, "url", null))));
            }
            reply.put("diagnostic", diag);
        } else {
            return new Object[]{409, Json.map("response", reply)};
        }
        return new Object[]{200, Json.map("response", reply)};
    }

    /** The trouble product's service ("internet", "tv"...) of a stored diagnosis. */
    public String service(int id) {
        Map<String, Object> diag = Json.obj(Json.obj(diagnoses.get(id).get("created")).get("diagnostic"));
        return (String) Json.obj(diag.get("troubleProduct")).get("service");
    }
}
