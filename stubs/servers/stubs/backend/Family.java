// Stand-in for the vendor's family backend ({urlFamily}/families): one family per account, kept in memory.
package stubs.backend;

import stubs.box.Json;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Family {
    /** Most members a family takes (code 109 beyond). */
    public static final int MAX_MEMBERS = 8;
    public String id;
    public final List<Map<String, Object>> members = new ArrayList<>();
    private int next = 1;
    private final Backend backend;

    Family(Backend backend) { this.backend = backend; }

    /** Handles GET/POST /families, POST /families/{id}/members, PUT|DELETE /families/{id}/members/{mid}. */
    synchronized Object[] handle(String method, String path, String body) {
        String[] seg = path.substring(path.indexOf("/families") + 9).split("/");
        if (seg.length <= 1) {
            if ("GET".equals(method)) return ok(Json.map("families", id == null ? List.of() : List.of(family())));
            if (!"POST".equals(method)) return error(405, 0);
            if (id == null) {
                id = "F" + next++;
                members.add(member(backend.customer.get("firstName"), "", "0", "P0"));
            }
            return ok(Json.map("families", family()));
        }
        if (!seg[1].equals(id) || seg.length < 3 || !"members".equals(seg[2])) return error(404, 0);
        Map<String, Object> in;
        try {
            in = body.isEmpty() ? Map.of() : Json.obj(Json.parse(body));
        } catch (RuntimeException e) {
            in = null;
        }
        if (in == null) return error(400, 0);
        Map<String, Object> party = Json.obj(in.get("party"));
        if (seg.length == 3 && "POST".equals(method)) {
            if (party == null || blank(party.get("firstName"))) return error(400, 29);
            if (members.size() >= MAX_MEMBERS) return error(400, 109);
            if (find(null, (String) party.get("firstName")) != null) return error(400, 110);
            Map<String, Object> m = member(party.get("firstName"), party.get("birthDate"), in.get("avatarId"), "P" + next);
            members.add(m);
            return ok(Json.map("members", m));
        }
        Map<String, Object> m = seg.length == 4 ? find(seg[3], null) : null;
        if (m == null) return error(404, 0);
        if ("DELETE".equals(method)) {
            if (isOwner(m)) return error(400, 0);
            members.remove(m);
            return ok(Json.map("families", List.of(family())));
        }
        if (!"PUT".equals(method)) return error(405, 0);
        if (!String.valueOf(m.get("lastUpdateDate")).equals(in.get("lastUpdateDate"))) return error(409, 0);
        Map<String, Object> stored = Json.obj(m.get("party"));
        if (party != null && !isOwner(m)) {
            if (blank(party.get("firstName"))) return error(400, 29);
            Map<String, Object> same = find(null, (String) party.get("firstName"));
            if (same != null && same != m) return error(400, 110);
            stored.put("firstName", party.get("firstName"));
            stored.put("birthDate", party.get("birthDate") == null ? "" : party.get("birthDate"));
            stored.put("lastUpdateDate", now());
        }
        if (in.get("avatarId") != null) m.put("avatarId", String.valueOf(in.get("avatarId")));
        m.put("lastUpdateDate", now());
        return ok(Json.map("members", m));
    }

    /** The member with this id or this first name (case ignored), or null. */
    public synchronized Map<String, Object> find(String memberId, String firstName) {
        for (Map<String, Object> m : members) {
            if (m.get("id").equals(memberId)) return m;
            if (firstName != null && firstName.equalsIgnoreCase((String) Json.obj(m.get("party")).get("firstName"))) return m;
        }
        return null;
    }

    private Map<String, Object> family() {
        return Json.map("id", id, "ownerPid", "P0", "members", new ArrayList<>(members),
                "unusedMembers", List.of(), "hiddenMembers", List.of());
    }

    private Map<String, Object> member(Object firstName, Object birthDate, Object avatarId, String pid) {
        String now = now();
        return Json.map("id", "M" + next++, "avatarId", String.valueOf(avatarId == null ? "0" : avatarId),
                "lastUpdateDate", now, "creationChannelType", "MOBILE",
                "party", Json.map("pid", pid, "firstName", firstName, "birthDate", birthDate == null ? "" : birthDate, "lastUpdateDate", now));
    }

    private static boolean isOwner(Map<String, Object> m) { return "P0".equals(Json.obj(m.get("party")).get("pid")); }

    private static boolean blank(Object o) { return o == null || o.toString().isBlank(); }

    private static String now() { return Instant.now().toString(); }

    private static Object[] ok(Map<String, Object> response) {
        response.put("status", Json.map("code", 200));
        return new Object[]{200, Json.map("response", response)};
    }

    private static Object[] error(int http, int code) {
        return new Object[]{http, Json.map("description", "error.message.code: " + code)};
    }
}
