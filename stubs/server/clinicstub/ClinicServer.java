/*
 * Small working replacement of the clinic's PHP server, which cannot be had here. It answers the
 * paths the app calls (the host name is ignored) over http on port 80 and https on port 443 of
 * this machine, keeps its state in memory, seeded from seed.json beside it, and computes every
 * answer from that state. The app reaches it through -Djdk.net.hosts.file (see pom.xml).
 */
package clinicstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ClinicServer {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DUE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static ClinicServer running;

    /** The state; tests may read it to see what the app sent. */
    public JSONObject data;
    /** The paths asked for over plain http, not https, since the last reset. */
    public final List<String> plain = new java.util.concurrent.CopyOnWriteArrayList<>();
    private int nextId = 100;

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized ClinicServer start() throws Exception {
        if (running == null) {
            ClinicServer server = new ClinicServer();
            server.reset();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", server::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "clinic-stub");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            running = server;
        }
        return running;
    }

    /** Back to the seed data. */
    public synchronized void reset() throws IOException, JSONException {
        try (InputStream in = ClinicServer.class.getResourceAsStream("seed.json")) {
            data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        plain.clear();
        for (String table : new String[]{"appointments", "devices", "births"}) {
            data.put(table, new JSONArray());
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!(exchange instanceof HttpsExchange)) plain.add(path);
        Map<String, List<String>> in = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), in);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), in);
        byte[] body;
        String type = "text/html; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/ads-img/")) {
                try (InputStream img = ClinicServer.class.getResourceAsStream("ads-img/" + path.substring(9))) {
                    if (img == null) throw new IllegalArgumentException("no image");
                    body = readAll(img);
                    type = "image/png";
                }
            } else {
                Object answer;
                synchronized (this) {
                    answer = answer(path.replaceFirst("^/android-json-v3/", ""), in);
                }
                if (answer instanceof String) {
                    body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                } else {
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                    type = "application/json; charset=utf-8";
                }
            }
        } catch (IllegalArgumentException | JSONException | IOException e) {
            status = 404;
            body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, List<String>> in) throws JSONException {
        switch (path) {
            case "login.php": {
                JSONObject p = patient(get(in, "kuser"));
                if (p == null || !p.getString("password").equals(get(in, "kpass"))) {
                    return array(obj("success", "0"));
                }
                return array(obj("success", JSONObject.NULL, "patient_name", p.get("name"), "patient_id", p.get("id"),
                        "pwd", p.get("password"), "gender", p.get("gender"), "dob", p.get("dob"), "age", age(p),
                        "doctor_name", p.get("doctor"), "image_path", p.get("image")));
            }
            case "gcm_server_files/register.php":
                remove("devices", "patient", get(in, "email"));
                add("devices", obj("patient", get(in, "email"), "name", get(in, "name"), "regId", get(in, "regId")));
                return "Device registered";
            case "gcm_server_files/delete_gcm.php":
                remove("devices", "patient", get(in, "kuser"));
                return "Device removed";
            case "Version/versions.php":
                return array(obj("success", data.getString("version")));
            case "user-appointment-loading.php": {
                JSONObject a = openAppointment(get(in, "kuser"));
                if (a == null) return array(obj("success", "0"));
                JSONObject clinic = find("clinics", "id", a.getString("clinic"));
                return array(obj("success", "1", "kpatientName", patient(a.getString("patient")).get("name"),
                        "kpatientId", a.get("patient"), "kappDate", a.get("date"), "ktoken", a.get("token"),
                        "kcouse", consultation(a.getString("doctor"), a.getString("cause")), "kclinicName", clinic.get("name"),
                        "kclinicId", a.get("clinic"), "kdoctorId", a.get("doctor"), "kid", a.get("id"), "ktime", hours(clinic)));
            }
            case "Doctor/consultation_type.php": {
                JSONArray out = new JSONArray();
                JSONObject doctor = find("doctors", "id", get(in, "kdoctorid"));
                for (JSONObject c : list(doctor == null ? new JSONArray() : doctor.getJSONArray("consultations"))) {
                    out.put(obj("kconsultation", c.get("name"), "ksno", c.get("id")));
                }
                return out;
            }
            case "Doctor/get-doctor-clinic-list.php": {
                JSONArray out = new JSONArray();
                LocalDate day = LocalDate.parse(get(in, "appdate"));
                for (JSONObject c : list(data.getJSONArray("clinics"))) {
                    if (c.getString("doctor").equals(get(in, "kdocId")) && on(c.getJSONArray("days"), day)) {
                        out.put(obj("kclinicname", c.get("name"), "ksno", c.get("id")));
                    }
                }
                return out;
            }
            case "Doctor/clinic_leave_status.php": {
                JSONObject c = find("clinics", "id", get(in, "clinic"));
                LocalDate day = LocalDate.parse(get(in, "appdate"));
                return array(obj("kclinicname", c.get("name"), "kaddress", c.get("address"), "ktime", hours(c),
                        "kstatus", status(c, day), "kwaiting", String.valueOf(bookings(c, day).size())));
            }
            case "Doctor/time_slot.php": {
                JSONObject c = find("clinics", "id", get(in, "clinic"));
                LocalDate day = LocalDate.parse(get(in, "appdate"));
                int taken = bookings(c, day).size();
                JSONArray posts = new JSONArray();
                LocalTime t = LocalTime.parse(c.getString("open"));
                for (int i = 0; t.isBefore(LocalTime.parse(c.getString("close"))); i++, t = t.plusMinutes(15)) {
                    posts.put(obj("kapp_time", t.format(HOUR), "kavailable", i < taken ? "n" : "y"));
                }
                return obj("posts", posts);
            }
            case "insert_appointment_new.php": {
                String patientId = get(in, "kpatientid");
                JSONObject open = openAppointment(patientId);
                if (open != null) {
                    return array(obj("success", "1", "ktoken", "null",
                            "kresult", "You already have an appointment on " + open.get("date")));
                }
                JSONObject c = find("clinics", "id", get(in, "kclinicId"));
                LocalDate day = LocalDate.parse(get(in, "kappdate"));
                String status = c == null ? "Clinic not found" : status(c, day);
                if (!status.equals("AVAILABLE")) {
                    return array(obj("success", "1", "ktoken", "No", "kresult", status));
                }
                String token = String.valueOf(bookings(c, day).size() + 1);
                String id = newId();
                add("appointments", obj("id", id, "patient", patientId, "doctor", get(in, "kdoctorid"),
                        "clinic", c.get("id"), "date", day.toString(), "token", token, "cause", get(in, "kcause"),
                        "login", get(in, "klogin")));
                return array(obj("success", "1", "ktoken", token, "kid", id));
            }
            case "appointment_cancel.php": {
                JSONObject a = find("appointments", "id", get(in, "kappid"));
                if (a == null || !a.getString("patient").equals(get(in, "kpatient"))) return "No appointment found";
                remove("appointments", "id", a.getString("id"));
                return "Your appointment is cancelled";
            }
            case "Q-Position/index-position.php": {
                JSONObject a = openAppointment(get(in, "kpatientId"));
                if (a == null) return "<html><body><p>No appointment</p></body></html>";
                int token = Integer.parseInt(a.getString("token"));
                return "<html><body><p>Your token: " + token + "</p><p>Now serving: 0</p><p>Patients ahead: "
                        + (token - 1) + "</p></body></html>";
            }
            case "Doctor/new_patient_get_doctor.php": {
                JSONObject d = find("doctors", "id", get(in, "doc"));
                if (d == null) return array(obj("success", "0", "message", "Invalid doctor id"));
                return array(obj("success", "1", "kid", d.get("id"), "kdoctorname", d.get("name")));
            }
            case "Doctor/add_patient.php": {
                String mobile = get(in, "mobile");
                String refusal = find("doctors", "id", get(in, "doctorid")) == null ? "Invalid doctor id"
                        : !mobile.matches("[0-9]{10}") ? "Invalid mobile number"
                        : find("patients", "mobile", mobile) != null ? "Mobile number already registered"
                        : LocalDate.parse(get(in, "dob")).isAfter(LocalDate.now()) ? "Invalid date of birth" : null;
                if (refusal != null) return array(obj("success", "0", "message", refusal));
                int number = 1000 + data.getJSONArray("patients").length() + 1;
                while (find("patients", "id", "P" + number) != null) number++;
                add("patients", obj("id", "P" + number, "name", get(in, "patientname"), "password", mobile,
                        "mobile", mobile, "dob", get(in, "dob"), "gender", get(in, "gender"), "doctor", get(in, "doctorid"),
                        "email", get(in, "email"), "image", "", "nationality", "", "occupation", "", "state", "",
                        "address", "", "location", "", "city", "", "pincode", get(in, "pincode"), "blood", "", "rh", ""));
                return array(obj("success", "1"));
            }
            case "forget/forget-password.php": {
                JSONObject p = patient(get(in, "kuser"));
                boolean match = p != null && p.getString("mobile").equals(get(in, "kmobile"))
                        && dmy(p).equals(get(in, "kdob"));
                return match ? "1" : "The details do not match our records";
            }
            case "forget/change-password.php": {
                JSONObject p = patient(get(in, "kuser"));
                if (p == null) return "Unknown patient";
                p.put("password", get(in, "kpass"));
                return "1";
            }
            case "forget/forget-username.php": {
                for (JSONObject p : list(data.getJSONArray("patients"))) {
                    if (p.getString("mobile").equals(get(in, "kmobile")) && dmy(p).equals(get(in, "kdob"))) {
                        return "Your username is " + p.getString("id");
                    }
                }
                return "No patient found with this mobile number and date of birth";
            }
            case "Family/get-family-list.php": {
                JSONArray out = new JSONArray();
                JSONObject self = patient(get(in, "kuser"));
                if (self == null) return out;
                out.put(member(self, "Self"));
                for (JSONObject f : list(data.getJSONArray("family"))) {
                    if (f.getString("admin").equals(self.getString("id"))) {
                        out.put(member(patient(f.getString("member")), f.getString("relation")));
                    }
                }
                return out;
            }
            case "Family/get-search-family.php": {
                JSONObject p = patient(get(in, "kuser"));
                if (p == null || !p.getString("dob").equals(get(in, "kdob"))) {
                    return array(obj("success", "0", "message", "No patient found"));
                }
                return array(obj("success", "1", "kid", p.get("id"), "kname", p.get("name"), "kgender", p.get("gender"),
                        "kdob", p.get("dob")));
            }
            case "Family/update-family-relation.php": {
                String admin = get(in, "kadmin"), member = get(in, "kuser");
                if (patient(admin) == null || patient(member) == null || admin.equals(member)) return "Patient not found";
                for (JSONObject f : list(data.getJSONArray("family"))) {
                    if (f.getString("admin").equals(admin) && f.getString("member").equals(member)) {
                        return "Already in your family";
                    }
                }
                add("family", obj("admin", admin, "member", member, "relation", get(in, "krel")));
                return "1";
            }
            case "Family/get-my-profile.php": {
                JSONObject p = patient(get(in, "kuser"));
                if (p == null) return new JSONArray();
                return array(obj("kpatientName", p.get("name"), "knationality", p.get("nationality"), "kdob", p.get("dob"),
                        "kmail", p.get("email"), "kmobile", p.get("mobile"), "kgender", p.get("gender"),
                        "koccupation", p.get("occupation"), "kstate", p.get("state"), "kaddress", p.get("address"),
                        "klocation", p.get("location"), "kcity", p.get("city"), "kpin_code", p.get("pincode"),
                        "kblood", p.get("blood"), "kRh", p.get("rh")));
            }
            case "Family/update-user-profile.php": {
                JSONObject p = patient(get(in, "kuser"));
                if (p == null) return "Patient not found";
                String[][] fields = {{"name", "kpatientName"}, {"nationality", "knationality"}, {"dob", "kdobs"},
                        {"email", "kmailId"}, {"mobile", "kmobile"}, {"address", "kaddress"}, {"pincode", "kpincode"},
                        {"location", "klocation"}, {"city", "kcity"}, {"occupation", "koccupation"}, {"state", "kstate"},
                        {"gender", "kgender"}, {"blood", "kbloodgroup"}};
                for (String[] f : fields) {
                    if (in.containsKey(f[1])) p.put(f[0], get(in, f[1]));
                }
                return "success";
            }
            case "patient_message_check.php":
                return array(obj("success", messages(get(in, "kuser")).length() > 0 ? "1" : "0"));
            case "patient_message.php":
                return obj("posts", messages(get(in, "kuser")));
            case "Promotion/Promotion_check.php":
                return array(obj("success", news(get(in, "kdoc")).length() > 0 ? "1" : "0"));
            case "Promotion/Promotion.php":
                return obj("posts", news(get(in, "kdoc")));
            case "Promotion/likes.php": {
                JSONObject n = find("news", "id", get(in, "kid"));
                if (n == null) return array(obj("success", "0", "Message", "News not found", "klike", "0"));
                JSONArray likes = n.getJSONArray("likes");
                for (int i = 0; i < likes.length(); i++) {
                    if (likes.getString(i).equals(get(in, "kpatient"))) {
                        return array(obj("success", "0", "Message", "You already liked this", "klike", String.valueOf(likes.length())));
                    }
                }
                likes.put(get(in, "kpatient"));
                return array(obj("success", "1", "Message", "Liked", "klike", String.valueOf(likes.length())));
            }
            case "Vitals/Vital_list.php": {
                JSONArray out = new JSONArray();
                for (JSONObject v : list(data.getJSONArray("vitals"))) {
                    out.put(obj("kid", v.get("id"), "kvital", v.get("name"), "kunit", v.get("unit")));
                }
                return out;
            }
            case "Vitals/Vital_chart.php": {
                JSONArray out = new JSONArray();
                for (JSONObject v : list(data.getJSONArray("vitalValues"))) {
                    if (v.getString("patient").equals(get(in, "kpId")) && v.getString("vital").equals(get(in, "kvital"))) {
                        out.put(obj("kid", v.get("id"), "kvalue", v.get("value"), "kdate", v.get("date")));
                    }
                }
                return out;
            }
            case "Vitals/Vital_add.php": {
                String patientId = "null".equals(get(in, "kpId")) ? get(in, "ktype") : get(in, "kpId");
                add("vitalValues", obj("id", newId(), "patient", patientId, "vital", get(in, "kvital"),
                        "value", get(in, "kvalue"), "date", LocalDate.now().toString()));
                return array(obj("success", "1", "message", "Vital added"));
            }
            case "Vitals/update_vital_value.php": {
                JSONObject v = find("vitalValues", "id", get(in, "kid"));
                if (v == null) return array(obj("success", "0", "message", "Value not found"));
                v.put("value", get(in, "kvalue"));
                return array(obj("success", "1", "message", "Vital updated"));
            }
            case "vaccine/get_vaccine_chart.php": {
                JSONArray out = new JSONArray();
                JSONObject p = patient(get(in, "kpatient"));
                if (p == null) return out;
                for (JSONObject s : list(data.getJSONArray("vaccineSchedule"))) {
                    JSONObject g = null;
                    for (JSONObject x : list(data.getJSONArray("givenVaccines"))) {
                        if (x.getString("patient").equals(p.getString("id")) && x.getString("vaccine").equals(s.getString("id"))) g = x;
                    }
                    String due = LocalDate.parse(p.getString("dob")).plusWeeks(s.getInt("weeks")).format(DUE);
                    out.put(obj("kid", g == null ? "0" : g.get("id"), "kvn_id", s.get("id"), "kvaccine", s.get("name"),
                            "knum", s.get("num"), "kdue", due,
                            "kgiven", g == null ? "" : LocalDate.parse(g.getString("given")).format(DMY),
                            "kbrand", g == null ? "" : g.get("brand"), "kbatch", g == null ? "" : g.get("batch"),
                            "ksite", g == null ? "" : g.get("site")));
                }
                return out;
            }
            case "vaccine/add_vaccine.php": {
                JSONObject g = find("givenVaccines", "id", get(in, "kid"));
                if (g == null) {
                    g = obj("id", newId(), "patient", get(in, "kpatientid"), "vaccine", get(in, "kvaccineid"));
                    add("givenVaccines", g);
                }
                g.put("given", get(in, "kgiven")).put("brand", get(in, "kbrand")).put("batch", get(in, "kbatch"))
                        .put("site", get(in, "ksite")).put("number", get(in, "knumber"));
                return "success";
            }
            case "vaccine/get_deworming_list.php": {
                JSONArray out = new JSONArray();
                for (JSONObject d : list(data.getJSONArray("deworming"))) {
                    if (d.getString("patient").equals(get(in, "kpatient"))) {
                        out.put(obj("kid", d.get("id"), "kbrand", d.get("brand"), "kdosage", d.get("dosage"),
                                "kgiven", d.get("given"), "kdue", d.get("due")));
                    }
                }
                return out;
            }
            case "vaccine/get_deworming.php": {
                JSONObject d = find("deworming", "id", get(in, "kid"));
                if (d == null) return array(obj("success", "0"));
                return array(obj("success", "1", "kbrand", d.get("brand"), "kgiven", d.get("given"), "kdue", d.get("due"),
                        "kdosage", d.get("dosage")));
            }
            case "vaccine/add_Deworming.php":
            case "vaccine/update_deworming.php": {
                JSONObject d = path.contains("update") ? find("deworming", "id", get(in, "kid")) : null;
                if (d == null) {
                    d = obj("id", newId());
                    add("deworming", d);
                }
                d.put("patient", get(in, "kpatient")).put("brand", get(in, "kbrandname")).put("dosage", get(in, "kdosage"))
                        .put("given", get(in, "kgiven")).put("due", get(in, "kdue")).put("doctor", get(in, "kdoctorid"));
                return "success";
            }
            case "Birth/get_patient_details.php": {
                JSONObject p = patient(get(in, "kuser"));
                return p == null ? new JSONArray() : array(obj("kdob", p.get("dob")));
            }
            case "Birth/add_birth_history.php": {
                if (patient(get(in, "kuser")) == null) return "0";
                remove("births", "kuser", get(in, "kuser"));
                JSONObject form = new JSONObject();
                for (Map.Entry<String, List<String>> e : in.entrySet()) form.put(e.getKey(), e.getValue().get(0));
                add("births", form);
                return "1";
            }
            case "/legal/terms_of_services.php":
                return "<html><body><h1>Terms of Services</h1><p>Appointments are subject to the clinic's hours.</p></body></html>";
            case "/legal/privacy_policy.php":
                return "<html><body><h1>Privacy Policy</h1><p>Your records are shared only with your doctor.</p></body></html>";
            default:
                throw new IllegalArgumentException(path);
        }
    }

    // ---- the state ----

    private JSONObject patient(String idOrMobile) throws JSONException {
        JSONObject p = find("patients", "id", idOrMobile);
        return p != null ? p : find("patients", "mobile", idOrMobile);
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : list(data.getJSONArray(table))) {
            if (row.optString(key).equals(value)) return row;
        }
        return null;
    }

    private void add(String table, JSONObject row) throws JSONException {
        data.getJSONArray(table).put(row);
    }

    private void remove(String table, String key, String value) throws JSONException {
        JSONArray kept = new JSONArray();
        for (JSONObject row : list(data.getJSONArray(table))) {
            if (!row.optString(key).equals(value)) kept.put(row);
        }
        data.put(table, kept);
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private JSONObject openAppointment(String patientId) throws JSONException {
        for (JSONObject a : list(data.getJSONArray("appointments"))) {
            if (a.getString("patient").equals(patientId) && !LocalDate.parse(a.getString("date")).isBefore(LocalDate.now())) {
                return a;
            }
        }
        return null;
    }

    private List<JSONObject> bookings(JSONObject clinic, LocalDate day) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : list(data.getJSONArray("appointments"))) {
            if (a.getString("clinic").equals(clinic.getString("id")) && a.getString("date").equals(day.toString())) out.add(a);
        }
        return out;
    }

    private static String status(JSONObject clinic, LocalDate day) throws JSONException {
        if (!on(clinic.getJSONArray("days"), day)) return "Clinic closed on " + day.getDayOfWeek();
        if (on(clinic.getJSONArray("leaveDays"), day)) return "Doctor on leave";
        return "AVAILABLE";
    }

    private static boolean on(JSONArray days, LocalDate day) throws JSONException {
        for (int i = 0; i < days.length(); i++) {
            if (DayOfWeek.of(days.getInt(i)) == day.getDayOfWeek()) return true;
        }
        return false;
    }

    private static String hours(JSONObject clinic) throws JSONException {
        return LocalTime.parse(clinic.getString("open")).format(HOUR) + " - " + LocalTime.parse(clinic.getString("close")).format(HOUR);
    }

    private String consultation(String doctorId, String id) throws JSONException {
        JSONObject doctor = find("doctors", "id", doctorId);
        for (JSONObject c : list(doctor.getJSONArray("consultations"))) {
            if (c.getString("id").equals(id)) return c.getString("name");
        }
        return "";
    }

    private JSONObject member(JSONObject p, String relation) throws JSONException {
        JSONObject doctor = find("doctors", "id", p.getString("doctor"));
        return obj("kid", p.get("id"), "kname", p.get("name"), "kdob", p.get("dob"), "kgender", p.get("gender"),
                "kage", age(p), "krelation", relation, "kdoctorid", p.get("doctor"),
                "kdoctorname", doctor == null ? "" : doctor.get("name"), "kimage", p.get("image"));
    }

    private JSONArray messages(String patientId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject m : list(data.getJSONArray("messages"))) {
            if (m.getString("patient").equals(patientId)) {
                out.put(obj("kid", m.get("id"), "kmessage", m.get("message"), "kfeedback_date", m.get("date")));
            }
        }
        return out;
    }

    private JSONArray news(String doctorId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject n : list(data.getJSONArray("news"))) {
            if (n.getString("doctor").equals(doctorId)) {
                out.put(obj("ktitle", n.get("title"), "ksno", n.get("id"), "kdescription", n.get("description"),
                        "klike", String.valueOf(n.getJSONArray("likes").length()), "kimg", n.get("img")));
            }
        }
        return out;
    }

    private static String age(JSONObject p) throws JSONException {
        return String.valueOf(Period.between(LocalDate.parse(p.getString("dob")), LocalDate.now()).getYears());
    }

    private static String dmy(JSONObject p) throws JSONException {
        return LocalDate.parse(p.getString("dob")).format(DMY);
    }

    // ---- plumbing ----

    private static String get(Map<String, List<String>> in, String key) {
        List<String> values = in.get(key);
        return values == null ? "" : values.get(values.size() - 1);
    }

    private static void parse(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static JSONArray array(JSONObject... rows) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) out.put(row);
        return out;
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
