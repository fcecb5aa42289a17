package lorsavik.backend;

import static lorsavik.backend.Backend.money;
import static lorsavik.backend.Backend.ownRetailer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend replacement, home, drawer, dashboard, notifications and feedback endpoints. Totals are
 * worked out from the orders table (cancelled orders, status_id 6, left out). Its own tables
 * (seed-home.json): sliders, notifications {id, retailer_id, title, message, created_at, read "1"/"0",
 * order_id}, contact_categories, feedback (the messages sent).
 */
class HomeApi {

    static void register(Backend b) throws IOException {
        b.seed("/seed-home.json");

        // getSliders: the home banner slides.
        b.on("GET", "retailer/home-slider", req -> {
            if (b.find("users", "id", req.param("user_id")) == null) {
                return Backend.fail("Invalid user");
            }
            JsonObject o = Backend.ok("Sliders");
            JsonArray slides = b.table("sliders").deepCopy();
            // Images are files of this server.
            for (JsonElement slide : slides) {
                for (String file : new String[]{"thumb_image", "image"}) {
                    String path = slide.getAsJsonObject().get(file).getAsString();
                    if (!path.isEmpty()) {
                        slide.getAsJsonObject().addProperty(file, b.baseUrl() + path);
                    }
                }
            }
            o.add("image_slider", slides);
            return o;
        });

        // cartCount: the cart lines and unread notifications of the retailer.
        b.on("GET", "retailer/(\\d+)/cart/get-count", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            JsonObject o = Backend.ok("Count");
            o.addProperty("cart_count", String.valueOf(rows(b, "cart", rid).size()));
            o.addProperty("notification_count", String.valueOf(unread(b, rid)));
            return o;
        });

        // dashBoardData: order totals and savings per period, day-wise and monthly totals.
        b.on("GET", "retailer/(\\d+)/dashboard", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            LocalDate today = LocalDate.now();
            List<JsonObject> orders = orders(b, rid);
            JsonObject o = Backend.ok("Dashboard");
            String[][] periods = {{"today", "today", "today"}, {"yday", "yesterday", "yday"},
                    {"30days", "30days", "30days"}, {"180days", "180days", "180_days"}};
            for (String[] p : periods) {
                List<JsonObject> in = inPeriod(orders, p[1], today);
                double total = 0;
                double savings = 0;
                for (JsonObject order : in) {
                    total += total(order);
                    savings += savings(order);
                }
                o.addProperty("all_stores_total_" + p[0], money(total));
                o.addProperty("savings_total_" + p[0], money(savings));
                o.add("dist_totals_" + p[2], byDistributor(b, in));
            }
            JsonArray days = new JsonArray();
            for (int i = 29; i >= 0; i--) {
                LocalDate day = today.minusDays(i);
                double total = 0;
                for (JsonObject order : orders) {
                    if (date(order).equals(day)) {
                        total += total(order);
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("date", day.toString());
                d.addProperty("day", day.format(DateTimeFormatter.ofPattern("dd MMM", Locale.US)));
                d.addProperty("total", money(total));
                days.add(d);
            }
            o.add("day_wise_totals_30days", days);
            JsonArray months = new JsonArray();
            for (int i = 5; i >= 0; i--) {
                LocalDate month = today.withDayOfMonth(1).minusMonths(i);
                double total = 0;
                for (JsonObject order : orders) {
                    LocalDate d = date(order);
                    if (d.getYear() == month.getYear() && d.getMonth() == month.getMonth()) {
                        total += total(order);
                    }
                }
                JsonObject m = new JsonObject();
                m.addProperty("month", month.format(DateTimeFormatter.ofPattern("MMM", Locale.US)));
                m.addProperty("yearmonth", month.format(DateTimeFormatter.ofPattern("yyyy-MM", Locale.US)));
                m.addProperty("total", money(total));
                months.add(m);
            }
            o.add("monthly_store_totals", months);
            return o;
        });

        // dashBoardDistOrders: the totals of one period per distributor, sorted by total or name.
        b.on("GET", "retailer/(\\d+)/dashboard/view-all", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            String flag = req.param("date_flag");
            if (!List.of("today", "yesterday", "30days", "180days").contains(flag)) {
                return Backend.fail("Invalid period");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : byDistributor(b, inPeriod(orders(b, rid), flag, LocalDate.now()))) {
                rows.add(e.getAsJsonObject());
            }
            Comparator<JsonObject> order = req.param("sort_by").equals("distributor")
                    ? Comparator.comparing(r -> r.get("distributor").getAsString().toLowerCase(Locale.US))
                    : Comparator.comparingDouble(r -> r.get("total").getAsDouble());
            rows.sort(req.param("sort_type").equalsIgnoreCase("DESC") ? order.reversed() : order);
            JsonArray data = new JsonArray();
            rows.forEach(data::add);
            return Backend.ok("Distributor orders", data);
        });

        // getNotifications: the retailer's notifications, newest first, a page at a time.
        b.on("GET", "retailer/(\\d+)/notifications", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            List<JsonObject> all = rows(b, "notifications", rid);
            all.sort(Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString()).reversed());
            int page = req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page"));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * Backend.PAGE; i >= 0 && i < Math.min(all.size(), page * Backend.PAGE); i++) {
                data.add(all.get(i).deepCopy());
            }
            JsonObject list = new JsonObject();
            list.addProperty("current_page", page);
            list.addProperty("total", all.size());
            list.add("data", data);
            JsonObject o = Backend.ok("Notifications");
            o.add("notifications", list);
            o.addProperty("count", String.valueOf(unread(b, rid)));
            return o;
        });

        // readNotification: marks one (or, with an empty id, every) notification read.
        b.on("POST", "retailer/(\\d+)/notifications/read", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            for (JsonObject n : picked(b, rid, req.param("notification_id"))) {
                n.addProperty("read", "1");
            }
            JsonObject o = Backend.ok("Notifications read");
            o.addProperty("count", String.valueOf(unread(b, rid)));
            return o;
        });

        // clearNotifications: deletes one (or, with an empty id, every) notification.
        b.on("POST", "retailer/(\\d+)/notifications/delete", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            List<JsonObject> picked = picked(b, rid, req.param("notification_id"));
            if (picked.isEmpty()) {
                return Backend.fail("Notification not found");
            }
            picked.forEach(b.table("notifications")::remove);
            JsonObject o = Backend.ok(picked.size() == 1 ? "Notification deleted" : "Notifications cleared");
            o.addProperty("count", String.valueOf(unread(b, rid)));
            return o;
        });

        // CatergoriesUrl: the feedback categories.
        b.on("GET", "get-contact-categories", req -> {
            if (b.find("users", "id", req.param("user_id")) == null) {
                return Backend.fail("Invalid user");
            }
            JsonObject o = Backend.ok("Categories");
            o.add("categories", b.table("contact_categories").deepCopy());
            return o;
        });

        // CONTACT_US: keeps the feedback message.
        b.on("POST", "retailer/contact-us", req -> {
            if (req.param("business_name").isBlank()) {
                return Backend.fail("The business name field is required.");
            }
            if (b.find("contact_categories", "id", req.param("category_id")) == null) {
                return Backend.fail("The selected category is invalid.");
            }
            if (req.param("description").isBlank()) {
                return Backend.fail("The description field is required.");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", b.nextId("feedback"));
            for (String key : new String[]{"business_name", "email", "mobile", "category_id", "description"}) {
                f.addProperty(key, req.param(key));
            }
            f.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            b.table("feedback").add(f);
            return Backend.ok("Thank you for your feedback. We will get back to you soon.");
        });
    }

    /** The rows of the table that belong to the retailer. */
    static List<JsonObject> rows(Backend b, String table, String rid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.table(table)) {
            if (e.getAsJsonObject().get("retailer_id").getAsString().equals(rid)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    static int unread(Backend b, String rid) {
        int n = 0;
        for (JsonObject row : rows(b, "notifications", rid)) {
            n += row.get("read").getAsString().equals("1") ? 0 : 1;
        }
        return n;
    }

    /** The retailer's notification of that id, or all of them for an empty id. */
    static List<JsonObject> picked(Backend b, String rid, String id) {
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject n : rows(b, "notifications", rid)) {
            if (id.isEmpty() || n.get("id").getAsString().equals(id)) {
                picked.add(n);
            }
        }
        return picked;
    }

    /** The retailer's orders that were not cancelled. */
    static List<JsonObject> orders(Backend b, String rid) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : rows(b, "orders", rid)) {
            if (!o.has("status_id") || !o.get("status_id").getAsString().equals("6")) {
                orders.add(o);
            }
        }
        return orders;
    }

    static LocalDate date(JsonObject order) {
        return LocalDate.parse(order.get("date").getAsString().substring(0, 10));
    }

    /** The orders of the period: today, yesterday, the last 30 or the last 180 days. */
    static List<JsonObject> inPeriod(List<JsonObject> orders, String flag, LocalDate today) {
        List<JsonObject> in = new ArrayList<>();
        for (JsonObject order : orders) {
            LocalDate d = date(order);
            boolean hit = flag.equals("today") ? d.equals(today)
                    : flag.equals("yesterday") ? d.equals(today.minusDays(1))
                    : !d.isAfter(today) && d.isAfter(today.minusDays(flag.equals("30days") ? 30 : 180));
            if (hit) {
                in.add(order);
            }
        }
        return in;
    }

    static double total(JsonObject order) {
        if (order.has("total")) {
            return order.get("total").getAsDouble();
        }
        double total = 0;
        for (JsonElement p : order.getAsJsonArray("products")) {
            total += line(p.getAsJsonObject());
        }
        return total;
    }

    static double line(JsonObject p) {
        return p.has("total") ? p.get("total").getAsDouble()
                : p.get("rate").getAsDouble() * p.get("quantity").getAsDouble();
    }

    /** What the order's products save against their MRP. */
    static double savings(JsonObject order) {
        double saved = 0;
        if (order.has("products")) {
            for (JsonElement e : order.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                saved += p.get("mrp").getAsDouble() * p.get("quantity").getAsDouble() - line(p);
            }
        }
        return saved;
    }

    /** {distributor, distributor_id, total, display_label} per distributor of the orders. */
    static JsonArray byDistributor(Backend b, List<JsonObject> orders) {
        Map<String, Double> totals = new LinkedHashMap<>();
        for (JsonObject order : orders) {
            totals.merge(order.get("distributor_id").getAsString(), total(order), Double::sum);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Double> e : totals.entrySet()) {
            JsonObject d = b.find("distributors", "id", e.getKey());
            JsonObject row = new JsonObject();
            row.add("distributor", d.get("name"));
            row.addProperty("distributor_id", e.getKey());
            row.addProperty("total", money(e.getValue()));
            row.add("display_label", d.get("short_name"));
            rows.add(row);
        }
        return rows;
    }

}
