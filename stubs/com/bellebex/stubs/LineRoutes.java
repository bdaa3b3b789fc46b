// Part of the backend stand-in (see BackendStub): the Go "v1/app/..." endpoints. Lines and their
// station order, students and their rides, station-change applications and their approval, and the
// staff profile's document URLs.
package com.bellebex.stubs;

import static com.bellebex.stubs.BackendStub.*;

import java.util.*;

final class LineRoutes {
    private final BackendStub s;
    private long nextLogId = 9001;

    LineRoutes(BackendStub s) {
        this.s = s;
    }

    void register() {
        s.route("GET", "v1/app/station/lines", this::stationLines);
        s.route("PUT", "v1/app/station/reorder", this::reorder);
        s.route("GET", "v1/app/student/lines", this::studentLines);
        s.route("GET", "v1/app/student/detail", this::studentDetail);
        s.route("POST", "v1/app/student/apply", this::apply);
        s.route("GET", "v1/app/student/applications", this::applications);
        s.route("POST", "v1/app/student/approve", this::approve);
        s.route("GET", "v1/app/profile/documents", this::documents);
        s.route("POST", "v1/app/profile/documents", this::saveDocument);
    }

    static List<Map<String, Object>> sortedStations(Map<String, Object> line) {
        List<Map<String, Object>> stations = new ArrayList<>(maps(line.get("stations")));
        stations.sort(Comparator.comparingLong(st -> num(st.get("sort"))));
        return stations;
    }

    private List<Map<String, Object>> linesOf(Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> line : s.table("lines")) if (contains(line.get("userIds"), user.get("id"))) out.add(line);
        return out;
    }

    private String stationName(Object lineId, Object stationId) {
        Map<String, Object> line = s.find("lines", "line_id", lineId);
        for (Map<String, Object> st : maps(line == null ? null : line.get("stations"))) {
            if (same(st.get("station_id"), stationId)) return str(st.get("station_name"));
        }
        return "";
    }

    // ---- stations -------------------------------------------------------------------------------

    private Object stationLines(Req r) {
        List<Object> lines = new ArrayList<>();
        int stationCount = 0;
        for (Map<String, Object> line : linesOf(r.user)) {
            List<Map<String, Object>> stations = new ArrayList<>();
            for (Map<String, Object> st : sortedStations(line)) {
                stations.add(pick(st, "line_station_id", "station_id", "station_name", "sort", "state", "longitude", "latitude"));
            }
            stationCount += stations.size();
            lines.add(obj("line_id", line.get("line_id"), "line_name", line.get("line_name"),
                    "start_station_name", stations.isEmpty() ? "" : stations.get(0).get("station_name"),
                    "end_station_name", stations.isEmpty() ? "" : stations.get(stations.size() - 1).get("station_name"),
                    "station_count", stations.size(), "stations", stations));
        }
        return obj("profile_source_id", r.user.get("profileId"), "tenant_id", r.user.get("orgId"),
                "consumer_name", r.user.get("realName"), "line_count", lines.size(), "station_count", stationCount, "lines", lines);
    }

    /** station_ids must be exactly the line's stations; each one's sort becomes its position (1-based). */
    private Object reorder(Req r) {
        Map<String, Object> body = r.obj();
        Map<String, Object> line = null;
        for (Map<String, Object> l : linesOf(r.user)) if (same(l.get("line_id"), body.get("line_id"))) line = l;
        if (line == null) throw notFound("线路不存在");
        List<Map<String, Object>> stations = maps(line.get("stations"));
        List<?> ids = body.get("station_ids") instanceof List ? (List<?>) body.get("station_ids") : List.of();
        Set<String> given = new HashSet<>();
        for (Object id : ids) given.add(str(id));
        Set<String> actual = new HashSet<>();
        for (Map<String, Object> st : stations) actual.add(str(st.get("station_id")));
        if (ids.size() != stations.size() || !given.equals(actual)) throw bad("站点列表与线路不一致");
        int updated = 0;
        for (int i = 0; i < ids.size(); i++) {
            for (Map<String, Object> st : stations) {
                if (!same(st.get("station_id"), ids.get(i))) continue;
                if (num(st.get("sort")) != i + 1) updated++;
                st.put("sort", (long) (i + 1));
            }
        }
        return obj("line_id", line.get("line_id"), "updated", updated);
    }

    // ---- students -------------------------------------------------------------------------------

    private Map<String, Object> rideView(Map<String, Object> ride) {
        Map<String, Object> student = s.find("students", "student_id", ride.get("student_id"));
        Map<String, Object> line = s.find("lines", "line_id", ride.get("line_id"));
        Object lineId = ride.get("line_id");
        return obj("operation_id", ride.get("operation_id"), "student_id", ride.get("student_id"),
                "student_name", student == null ? "" : student.get("student_name"),
                "class_name", student == null ? "" : student.get("class_name"),
                "line_id", lineId, "line_name", line == null ? "" : line.get("line_name"),
                "boarding_station_id", ride.get("boarding_station_id"),
                "boarding_station_name", stationName(lineId, ride.get("boarding_station_id")),
                "get_off_station_id", ride.get("get_off_station_id"),
                "get_off_station_name", stationName(lineId, ride.get("get_off_station_id")),
                "working_type", ride.get("working_type"), "state", ride.get("state"));
    }

    private Object studentLines(Req r) {
        List<Object> lines = new ArrayList<>();
        int count = 0;
        for (Map<String, Object> line : linesOf(r.user)) {
            List<Object> students = new ArrayList<>();
            for (Map<String, Object> ride : s.table("rides")) {
                if (same(ride.get("line_id"), line.get("line_id"))) students.add(rideView(ride));
            }
            count += students.size();
            lines.add(obj("line_id", line.get("line_id"), "line_name", line.get("line_name"), "students", students));
        }
        return obj("profile_source_id", r.user.get("profileId"), "tenant_id", r.user.get("orgId"),
                "consumer_name", r.user.get("realName"), "line_count", lines.size(), "student_count", count, "lines", lines);
    }

    private Object studentDetail(Req r) {
        String id = r.query.get("id");
        Map<String, Object> student = blank(id) ? null : s.find("students", "student_id", id);
        if (student == null) throw notFound("学生不存在");
        List<Object> rides = new ArrayList<>();
        for (Map<String, Object> ride : s.table("rides")) if (same(ride.get("student_id"), id)) rides.add(rideView(ride));
        Map<String, Object> out = pick(student, "student_id", "student_name", "class_name", "id_card_num", "phone", "sex", "address");
        out.put("rides", rides);
        return out;
    }

    /** Stores a pending application; stations not given stay as they are on the ride. */
    private Object apply(Req r) {
        Map<String, Object> body = r.obj();
        Map<String, Object> student = s.find("students", "student_id", body.get("student_id"));
        if (student == null) throw notFound("学生不存在");
        Map<String, Object> ride = s.find("rides", "operation_id", body.get("operation_id"));
        if (ride == null || !same(ride.get("student_id"), student.get("student_id"))) throw notFound("乘车记录不存在");
        Map<String, Object> view = rideView(ride);
        long boardingId = num(body.get("boarding_station_id"));
        long getOffId = num(body.get("getoff_station_id"));
        String boarding = str(body.get("boarding_station_name"));
        String getOff = str(body.get("getoff_station_name"));
        if (boardingId <= 0 && getOffId <= 0 && boarding.isEmpty() && getOff.isEmpty()) throw bad("请选择新的上车或下车站点");
        if (boarding.isEmpty()) boarding = boardingId > 0 ? stationName(ride.get("line_id"), boardingId) : str(view.get("boarding_station_name"));
        if (getOff.isEmpty()) getOff = getOffId > 0 ? stationName(ride.get("line_id"), getOffId) : str(view.get("get_off_station_name"));
        long id = s.nextId("applications", "application_id");
        s.table("applications").add(obj("application_id", id, "student_id", student.get("student_id"),
                "student_name", student.get("student_name"), "class_name", student.get("class_name"),
                "operation_id", ride.get("operation_id"), "line_name", view.get("line_name"),
                "old_boarding_station_name", view.get("boarding_station_name"),
                "old_getoff_station_name", view.get("get_off_station_name"),
                "new_boarding_station_name", boarding, "new_getoff_station_name", getOff,
                "new_boarding_station_id", boardingId, "new_getoff_station_id", getOffId,
                "reason", str(body.get("reason")), "approval_status", 0L, "create_user_name", r.user.get("realName"),
                "create_user_id", r.user.get("id"), "create_time", s.now()));
        return obj("application_id", id);
    }

    /** Newest first; mine=1: made by the token's user; status=n: that approval_status only. */
    private Object applications(Req r) {
        boolean mine = "1".equals(r.query.get("mine")) || "true".equals(r.query.get("mine"));
        String status = r.query.get("status");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : s.table("applications")) {
            if (mine && !same(a.get("create_user_id"), r.user.get("id"))) continue;
            if (!blank(status) && !same(a.get("approval_status"), status)) continue;
            out.add(pick(a, "application_id", "student_id", "student_name", "class_name", "operation_id", "line_name",
                    "old_boarding_station_name", "old_getoff_station_name", "new_boarding_station_name",
                    "new_getoff_station_name", "reason", "approval_status", "create_user_name", "create_time"));
        }
        out.sort(Comparator.comparingLong((Map<String, Object> a) -> num(a.get("application_id"))).reversed());
        return out;
    }

    /** Approves (status 1, the ride takes the new stations) or rejects (status 2) a pending application. */
    private Object approve(Req r) {
        Map<String, Object> body = r.obj();
        Map<String, Object> application = s.find("applications", "application_id", body.get("application_id"));
        if (application == null) throw notFound("申请不存在");
        if (num(application.get("approval_status")) != 0) throw bad("该申请已处理");
        boolean approve = Boolean.TRUE.equals(body.get("approve"));
        application.put("approval_status", approve ? 1L : 2L);
        application.put("opinion", str(body.get("opinion")));
        application.put("approve_user_name", r.user.get("realName"));
        Map<String, Object> ride = s.find("rides", "operation_id", application.get("operation_id"));
        if (approve && ride != null) {
            if (num(application.get("new_boarding_station_id")) > 0) ride.put("boarding_station_id", application.get("new_boarding_station_id"));
            if (num(application.get("new_getoff_station_id")) > 0) ride.put("get_off_station_id", application.get("new_getoff_station_id"));
        }
        return obj("log_id", nextLogId++);
    }

    // ---- documents ------------------------------------------------------------------------------

    private Object documents(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : s.table("documents")) {
            if (same(d.get("source_id"), r.user.get("profileId"))) out.add(pick(d, "id", "user_id", "source_id", "file_type", "access_path"));
        }
        return out;
    }

    /** Saves a document URL; one per source_id + file_type (a new one replaces the path). */
    private Object saveDocument(Req r) {
        Map<String, Object> body = r.obj();
        Object sourceId = num(body.get("source_id")) > 0 ? body.get("source_id") : r.user.get("profileId");
        if (blank(body.get("file_type")) || blank(body.get("access_path"))) throw bad("缺少证件类型或地址");
        for (Map<String, Object> d : s.table("documents")) {
            if (same(d.get("source_id"), sourceId) && same(d.get("file_type"), body.get("file_type"))) {
                d.put("access_path", str(body.get("access_path")));
                d.put("user_id", str(r.user.get("id")));
                return obj("id", d.get("id"));
            }
        }
        long id = s.nextId("documents", "id");
        s.table("documents").add(obj("id", id, "user_id", str(r.user.get("id")), "source_id", sourceId,
                "file_type", str(body.get("file_type")), "access_path", str(body.get("access_path"))));
        return obj("id", id);
    }
}
