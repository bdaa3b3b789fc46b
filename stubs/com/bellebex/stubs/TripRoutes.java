// Part of the backend stand-in (see BackendStub): today's trips and student check-in (busRiding/...),
// location reports, vehicle inspection tasks and records, and staff profiles. All ApiResponse.
package com.bellebex.stubs;

import static com.bellebex.stubs.BackendStub.*;

import java.util.*;

final class TripRoutes {
    private final BackendStub s;

    TripRoutes(BackendStub s) {
        this.s = s;
    }

    void register() {
        s.route("POST", "busRiding/toBeConfirmedList", this::tripsOfDay);
        s.route("POST", "busRiding/inOperation", this::tripDetail);
        s.route("POST", "busRiding/getStationByUser", this::tripStudents);
        s.route("POST", "busRiding/updateStuState", this::updateStudentState);
        s.route("POST", "Location/Report", r -> {
            s.reports.add(r.obj());
            return null;
        });
        s.route("POST", "BusInspectTask/PageList", this::inspectTaskPage);
        s.route("GET", "BusInspectTask/GetByID", r -> row("inspectTasks", r.query.get("id"), "任务不存在"));
        s.route("GET", "BusInspect/SelectByid", r -> row("inspectItems", r.query.get("id"), "检查项不存在"));
        s.route("POST", "BusInspect/Add", this::addRecord);
        s.route("POST", "BusInspect/Select", this::selectRecords);
        s.route("POST", "BusInspect/Update", this::updateRecord);
        s.route("POST", "pubUserDetails/basePage", this::searchProfiles);
        s.route("GET", "pubUserDetails/detail", r -> row("profiles", r.query.get("id"), "档案不存在"));
    }

    private Map<String, Object> row(String table, Object id, String missing) {
        Map<String, Object> row = blank(id) ? null : s.find(table, "id", id);
        if (row == null) throw bad(missing);
        return row;
    }

    // ---- trips ----------------------------------------------------------------------------------

    /** The user's trips of that date (default today), by start time, as BusTaskDto. */
    private Object tripsOfDay(Req r) {
        String date = str(r.obj().get("taskDate"));
        date = date.isEmpty() ? s.today() : date.substring(0, Math.min(10, date.length()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> trip : s.table("trips")) {
            if (!date.equals(trip.get("taskDate")) || !contains(trip.get("userIds"), r.user.get("id"))) continue;
            Map<String, Object> dto = new LinkedHashMap<>(trip);
            dto.keySet().removeAll(List.of("userIds", "lineId", "students"));
            List<Map<String, Object>> students = maps(trip.get("students"));
            dto.put("stuNum", students.size());
            dto.put("getCarNum", students.stream().filter(k -> num(k.get("state")) == 1).count());
            out.add(dto);
        }
        out.sort(Comparator.comparing(t -> str(t.get("startTime"))));
        return out;
    }

    private Map<String, Object> trip(Object taskId) {
        return row("trips", taskId, "任务不存在");
    }

    /** The trip's stations: its line's, by sort (reversed for an afternoon trip, workingType 2). */
    private List<Map<String, Object>> stations(Map<String, Object> trip) {
        Map<String, Object> line = s.find("lines", "line_id", trip.get("lineId"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (line == null) return out;
        for (Map<String, Object> st : LineRoutes.sortedStations(line)) {
            out.add(obj("stationID", st.get("station_id"), "stationName", st.get("station_name"), "sort", st.get("sort")));
        }
        if (num(trip.get("workingType")) == 2) Collections.reverse(out);
        return out;
    }

    private Object tripDetail(Req r) {
        Map<String, Object> trip = trip(r.obj().get("taskID"));
        return obj("id", trip.get("id"), "workingType", trip.get("workingType"),
                "currentStationName", trip.get("currentStationName"), "subStation", stations(trip));
    }

    /** The trip's students (of one station when startId > 0), in station order, as BusStudentDto. */
    private Object tripStudents(Req r) {
        Map<String, Object> body = r.obj();
        Map<String, Object> trip = trip(body.get("taskID"));
        long startId = num(body.get("startId"));
        List<Object> order = new ArrayList<>();
        for (Map<String, Object> st : stations(trip)) order.add(str(st.get("stationID")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> kid : maps(trip.get("students"))) {
            if (startId > 0 && num(kid.get("stationId")) != startId) continue;
            out.add(kid);
        }
        out.sort(Comparator.comparing(k -> order.indexOf(str(k.get("stationId")))));
        List<Map<String, Object>> dtos = new ArrayList<>();
        for (Map<String, Object> kid : out) dtos.add(pick(kid, "id", "studentId", "studentName", "studentClass", "state", "sign"));
        return dtos;
    }

    /** Sets the given students' state in their trips; all items are checked before any is applied. */
    private Object updateStudentState(Req r) {
        if (!(r.body instanceof List)) throw bad("请求格式错误");
        List<Map<String, Object>> targets = new ArrayList<>();
        List<Map<String, Object>> items = maps(r.body);
        for (Map<String, Object> item : items) {
            Map<String, Object> trip = trip(item.get("taskID"));
            Map<String, Object> target = null;
            for (Map<String, Object> kid : maps(trip.get("students"))) {
                if (same(kid.get("studentId"), item.get("studentId"))) target = kid;
            }
            if (target == null) throw bad("学生不在该任务中");
            targets.add(target);
        }
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> item = items.get(i);
            targets.get(i).put("state", item.containsKey("state") ? num(item.get("state")) : 1L);
            targets.get(i).put("note", item.get("note"));
        }
        return null;
    }

    // ---- inspection -----------------------------------------------------------------------------

    private Object inspectTaskPage(Req r) {
        Map<String, Object> body = r.obj();
        long page = Math.max(1, num(body.get("pageNo")));
        long size = num(body.get("pageSize")) > 0 ? num(body.get("pageSize")) : 10;
        List<Map<String, Object>> tasks = s.table("inspectTasks");
        int from = (int) Math.min(tasks.size(), (page - 1) * size);
        int to = (int) Math.min(tasks.size(), from + size);
        return obj("items", new ArrayList<>(tasks.subList(from, to)), "total", tasks.size(), "page", page, "pageSize", size);
    }

    private Object addRecord(Req r) {
        Map<String, Object> body = r.obj();
        if (blank(body.get("taskId"))) throw bad("缺少任务ID");
        if (blank(body.get("inspectionItem"))) throw bad("检查项不能为空");
        row("inspectTasks", body.get("taskId"), "任务不存在");
        s.table("inspectRecords").add(pick(body, "taskId", "inspector", "inspectionItem", "status", "type_Key",
                "type_Value", "uploadType", "default"));
        return null;
    }

    /** The task's records as InspectRecordDto (inspector and uploadType as strings, default as bool). */
    private Object selectRecords(Req r) {
        Object taskId = r.obj().get("taskId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : s.table("inspectRecords")) {
            if (!same(rec.get("taskId"), taskId)) continue;
            Object dflt = rec.get("default");
            out.add(obj("inspector", blank(rec.get("inspector")) ? null : str(rec.get("inspector")),
                    "inspectionItem", rec.get("inspectionItem"), "status", num(rec.get("status")),
                    "typeKey", rec.get("type_Key"), "typeValue", rec.get("type_Value"),
                    "uploadType", blank(rec.get("uploadType")) ? null : str(rec.get("uploadType")),
                    "default", dflt == null ? null : (Object) (num(dflt) != 0 || Boolean.TRUE.equals(dflt))));
        }
        return out;
    }

    private Object updateRecord(Req r) {
        Map<String, Object> body = r.obj();
        for (Map<String, Object> rec : s.table("inspectRecords")) {
            if (same(rec.get("taskId"), body.get("taskId")) && same(rec.get("inspectionItem"), body.get("inspectionItem"))) {
                for (String key : List.of("inspector", "status", "type_Key", "type_Value", "uploadType", "default")) {
                    if (body.get(key) != null) rec.put(key, body.get(key));
                }
                return null;
            }
        }
        throw bad("检查记录不存在");
    }

    // ---- profiles -------------------------------------------------------------------------------

    /** PageResult of the profiles whose idCardNum equals searchKey. */
    private Object searchProfiles(Req r) {
        Map<String, Object> body = r.obj();
        String key = str(body.get("searchKey"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : s.table("profiles")) {
            if (!key.isEmpty() && key.equals(str(p.get("idCardNum")))) items.add(p);
        }
        long page = Math.max(1, num(body.get("page")));
        long size = num(body.get("pageSize")) > 0 ? num(body.get("pageSize")) : 20;
        return obj("items", items, "total", items.size(), "page", page, "pageSize", size);
    }
}
