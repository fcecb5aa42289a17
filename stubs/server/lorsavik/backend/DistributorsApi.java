/*
 * Answers the retailer's order history, order report and distributor routes from JSON tables:
 * register seeds its tables from seed-distributors.json, then attaches one handler per route
 * pattern to the Backend. Most handlers first use user() to check that user_id belongs to the
 * retailer named in the path or parameters. Order lookups read both the orders and past_orders
 * tables through order() and orders(). Prices come from product(), rate() and total(), which let
 * an order line's own fields override the catalogue product's. Some handlers write to the
 * connections, new_order, messages and recommendations tables or change an order's status.
 */
package lorsavik.backend;

import static lorsavik.backend.Backend.money;
import static lorsavik.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend replacement, previous orders and distributors (all, connected, refer) endpoints.
 * A retailer's order history is the shared table orders (written by place-order, CartApi) and the
 * table past_orders of seed-distributors.json (orders from before this server started). Order dates
 * are "yyyy-MM-dd" (with created_time) or "yyyy-MM-dd HH:mm:ss". Own tables: order_status_types,
 * party_codes (each distributor's customer codes), past_orders, messages, recommendations.
 */
class DistributorsApi {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yy", Locale.US);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    static void register(Backend b) throws IOException {
        b.seed("/seed-distributors.json");

        // retailer/orders/{rid}: the retailer's orders grouped by day, filtered and paged.
        b.on("POST", "retailer/orders/(\\d+)", req -> {
            if (user(b, req, req.group(1)) == null) {
                return Backend.fail("Invalid user");
            }
            List<String> statuses = req.param("status_filter").isEmpty() ? null : Arrays.asList(req.param("status_filter").split(","));
            Map<String, List<JsonObject>> days = new LinkedHashMap<>();
            for (JsonObject o : orders(b, req.group(1), req.param("from_date"), req.param("to_date"))) {
                boolean rep = !str(o, "salesrep_name").isEmpty();
                String type = req.param("order_type");
                if ((type.equals("1") && rep) || (type.equals("2") && !rep)
                        || (statuses != null && !statuses.contains(str(o, "status_id")))
                        || !(Backend.has(str(o, "id"), req.param("search_key")) || Backend.has(str(o, "order_no"), req.param("search_key")))) {
                    continue;
                }
                days.computeIfAbsent(day(o), k -> new ArrayList<>()).add(o);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : days.entrySet()) {
                JsonObject d = new JsonObject();
                int items = 0;
                double total = 0;
                JsonArray list = new JsonArray();
                for (JsonObject o : e.getValue()) {
                    items += o.getAsJsonArray("products").size();
                    total += total(b, o);
                    JsonObject dist = dist(b, o);
                    JsonObject r = new JsonObject();
                    r.addProperty("order_id", str(o, "id"));
                    r.addProperty("dist_name", str(dist, "name"));
                    r.addProperty("location", str(dist, "location"));
                    r.addProperty("city", str(dist, "city"));
                    r.addProperty("no_of_products", String.valueOf(o.getAsJsonArray("products").size()));
                    r.addProperty("status", str(o, "status_id"));
                    r.addProperty("status_name", statusName(b, o));
                    r.addProperty("total", money(total(b, o)));
                    r.addProperty("shortage_count", String.valueOf(shortage(o)));
                    r.addProperty("cancel_flag", cancellable(o) ? "1" : "0");
                    r.addProperty("billed_date", billed(o) ? day(str(o, "billed_date")) : "");
                    r.addProperty("billed_time", billed(o) ? time(str(o, "billed_date")) : "");
                    r.addProperty("created_date", e.getKey());
                    r.addProperty("created_time", time(o));
                    r.addProperty("delivery_status", str(o, "delivery_status").equals("1") ? "1" : "0");
                    r.addProperty("salesrep_name", str(o, "salesrep_name"));
                    r.addProperty("additional_info", str(o, "additional_info"));
                    list.add(r);
                }
                d.addProperty("date", e.getKey());
                d.addProperty("orders_count", String.valueOf(e.getValue().size()));
                d.addProperty("items_count", String.valueOf(items));
                d.addProperty("total", money(total));
                d.addProperty("benefit_amt", "0.00");
                d.addProperty("benefit_amt_val", "0");
                d.add("get_orders", list);
                data.add(d);
            }
            JsonObject answer = Backend.ok(days.size() + " days", Backend.page(data, req.param("page")));
            answer.add("order_status_types", b.table("order_status_types"));
            return answer;
        });

        // retailer/orders/{uid}/{order id}: one order's header and its products (search_key narrows them).
        b.on("POST", "retailer/orders/(\\d+)/(\\d+)", req -> {
            JsonObject u = b.find("users", "id", req.group(1));
            JsonObject o = order(b, req.group(2));
            if (u == null || !str(u, "id").equals(req.param("user_id"))) {
                return Backend.fail("Invalid user");
            }
            if (o == null || !str(o, "retailer_id").equals(str(u, "retailer_id"))) {
                return Backend.fail("Order not found");
            }
            JsonObject dist = dist(b, o);
            JsonObject h = new JsonObject();
            h.addProperty("created_date", day(o));
            h.addProperty("created_time", time(o));
            h.addProperty("billed_date", billed(o) ? day(str(o, "billed_date")) : "");
            h.addProperty("billed_time", billed(o) ? time(str(o, "billed_date")) : "");
            h.addProperty("order_status", str(o, "status_id"));
            h.addProperty("shortage_count", String.valueOf(shortage(o)));
            h.addProperty("no_of_products", String.valueOf(o.getAsJsonArray("products").size()));
            h.addProperty("status_name", statusName(b, o));
            h.addProperty("total", money(total(b, o)));
            h.addProperty("distributor_name", str(dist, "name"));
            h.addProperty("location", str(dist, "location") + ", " + str(dist, "city"));
            h.addProperty("retailer_id", str(o, "retailer_id"));
            JsonArray details = new JsonArray();
            details.add(h);
            JsonArray products = new JsonArray();
            JsonArray lines = o.getAsJsonArray("products");
            for (int i = 0; i < lines.size(); i++) {
                JsonObject l = lines.get(i).getAsJsonObject();
                JsonObject p = product(b, l);
                if (!Backend.has(str(p, "name"), req.param("search_key"))) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.addProperty("product_id", str(l, "product_id"));
                r.addProperty("product_name", str(p, "name"));
                r.addProperty("pack_size", str(p, "pack_size"));
                r.addProperty("rate", money(rate(p, l)));
                r.addProperty("total", money(rate(p, l) * num(str(l, "quantity"))));
                r.addProperty("manufacturer", str(p, "manufacturer"));
                r.addProperty("quantity", str(l, "quantity"));
                r.addProperty("free_qty", num(str(l, "free_qty")) > 0 ? str(l, "free_qty") : "0");
                addOrNull(r, "billed_qty", billed(o) ? str(l, "billed_qty") : "");
                addOrNull(r, "billed_free", billed(o) ? str(l, "billed_free") : "");
                r.addProperty("offer", str(p, "offer").isEmpty() ? "--" : str(p, "offer"));
                r.addProperty("mrp", str(p, "mrp"));
                r.addProperty("display_stock", str(p, "stock"));
                r.addProperty("order_product_id", lineId(o, i));
                products.add(r);
            }
            JsonObject answer = Backend.ok("Order #" + str(o, "id"));
            answer.add("order_details", details);
            answer.add("products_details", products);
            return answer;
        });

        // retailer/{rid}/change-order-status/{order id}: cancels (status_id 6) an order not yet taken up.
        b.on("POST", "retailer/(\\d+)/change-order-status/(\\d+)", req -> {
            if (user(b, req, req.group(1)) == null) {
                return Backend.fail("Invalid user");
            }
            JsonObject o = order(b, req.group(2));
            if (o == null || !str(o, "retailer_id").equals(req.group(1))) {
                return Backend.fail("Order not found");
            }
            JsonObject type = b.find("order_status_types", "id", req.param("status_id"));
            if (type == null) {
                return Backend.fail("Unknown order status");
            }
            if (!cancellable(o)) {
                return Backend.fail("Order #" + str(o, "id") + " can no longer be cancelled");
            }
            o.addProperty("status_id", str(type, "id"));
            o.addProperty("status", str(type, "ret_order_status"));
            return Backend.ok("Order #" + str(o, "id") + " " + str(type, "ret_order_status").toLowerCase(Locale.US));
        });

        // retailer/{rid}/orders/search-products: ordered products whose name has term (term1: order id).
        b.on("GET", "retailer/(\\d+)/orders/search-products", req -> {
            if (user(b, req, req.group(1)) == null) {
                return Backend.fail("Invalid user");
            }
            if (req.param("term").trim().length() < 3) {
                return Backend.fail("Type at least 3 letters of the product name");
            }
            JsonArray data = new JsonArray();
            for (JsonObject o : orders(b, req.group(1), req.param("from_date"), req.param("to_date"))) {
                if (!Backend.has(str(o, "id"), req.param("term1"))) {
                    continue;
                }
                JsonObject dist = dist(b, o);
                JsonArray lines = o.getAsJsonArray("products");
                for (int i = 0; i < lines.size(); i++) {
                    JsonObject l = lines.get(i).getAsJsonObject();
                    JsonObject p = product(b, l);
                    if (!Backend.has(str(p, "name"), req.param("term").trim())) {
                        continue;
                    }
                    JsonObject r = new JsonObject();
                    r.addProperty("id", lineId(o, i));
                    r.addProperty("product_id", str(l, "product_id"));
                    r.addProperty("name", str(p, "name"));
                    r.addProperty("pack_size", str(p, "pack_size"));
                    r.addProperty("distributor", str(dist, "name"));
                    r.addProperty("distributor_id", str(o, "distributor_id"));
                    r.addProperty("quantity", str(l, "quantity"));
                    r.addProperty("dist_location", str(dist, "location"));
                    r.addProperty("dist_city", str(dist, "city"));
                    r.addProperty("manufacturer", str(p, "manufacturer"));
                    r.addProperty("offer", str(p, "offer").isEmpty() ? "--" : str(p, "offer"));
                    r.addProperty("ptr", str(p, "ptr"));
                    r.addProperty("mrp", str(p, "mrp"));
                    r.addProperty("stock_limit", str(p, "stock"));
                    r.addProperty("free_quantity", num(str(l, "free_qty")) > 0 ? str(l, "free_qty") : "0");
                    r.addProperty("net_rate", money(rate(p, l)));
                    r.addProperty("total", money(rate(p, l) * num(str(l, "quantity"))));
                    r.addProperty("page_flag", "1");
                    r.addProperty("display_stock", "1");
                    r.addProperty("datetime", day(o));
                    r.addProperty("order_id", str(o, "id"));
                    r.addProperty("order_product_id", lineId(o, i));
                    data.add(r);
                }
            }
            return Backend.ok(data.size() + " products", data);
        });

        // retailer/order-products/re-order: puts an order's products back into the new order.
        b.on("POST", "retailer/order-products/re-order", req -> {
            JsonObject u = b.find("users", "id", req.param("user_id"));
            JsonObject o = order(b, req.param("order_id"));
            if (u == null) {
                return Backend.fail("Invalid user");
            }
            if (o == null || !str(o, "retailer_id").equals(str(u, "retailer_id"))) {
                return Backend.fail("Order not found");
            }
            int added = 0;
            for (JsonElement e : o.getAsJsonArray("products")) {
                JsonObject l = e.getAsJsonObject();
                if (b.find("products", "id", str(l, "product_id")) == null) {
                    continue;
                }
                JsonObject line = null;
                for (JsonElement n : b.table("new_order")) {
                    JsonObject x = n.getAsJsonObject();
                    if (str(x, "retailer_id").equals(str(o, "retailer_id")) && str(x, "product_id").equals(str(l, "product_id"))
                            && str(x, "distributor_id").equals(str(o, "distributor_id"))) {
                        line = x;
                    }
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("id", b.nextId("new_order"));
                    line.addProperty("retailer_id", str(o, "retailer_id"));
                    line.addProperty("product_id", str(l, "product_id"));
                    line.addProperty("distributor_id", str(o, "distributor_id"));
                    line.addProperty("quantity", "0");
                    b.table("new_order").add(line);
                }
                line.addProperty("quantity", String.valueOf((int) (num(str(line, "quantity")) + num(str(l, "quantity")))));
                added++;
            }
            if (added == 0) {
                return Backend.fail("None of the products of order #" + str(o, "id") + " is available now");
            }
            return Backend.ok(added + " products of order #" + str(o, "id") + " added to the new order");
        });

        // retailer/{rid}/order-reports/by-distributor: days, then distributors, then their orders.
        b.on("GET", "retailer/(\\d+)/order-reports/by-distributor", req -> {
            if (user(b, req, req.group(1)) == null) {
                return Backend.fail("Invalid user");
            }
            Map<String, Map<String, List<JsonObject>>> days = new LinkedHashMap<>();
            for (JsonObject o : orders(b, req.group(1), req.param("from_date"), req.param("to_date"))) {
                if (Backend.has(str(dist(b, o), "name") + " " + str(dist(b, o), "short_name"), req.param("search_distributor"))) {
                    days.computeIfAbsent(day(o), k -> new LinkedHashMap<>())
                            .computeIfAbsent(str(o, "distributor_id"), k -> new ArrayList<>()).add(o);
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Map<String, List<JsonObject>>> e : days.entrySet()) {
                JsonArray dists = new JsonArray();
                int count = 0, items = 0;
                double total = 0;
                for (List<JsonObject> os : e.getValue().values()) {
                    JsonObject dist = dist(b, os.get(0));
                    JsonArray list = new JsonArray();
                    int dItems = 0;
                    double dTotal = 0;
                    for (JsonObject o : os) {
                        JsonObject r = new JsonObject();
                        r.addProperty("order_id", str(o, "id"));
                        r.addProperty("order_time", time(o));
                        r.addProperty("order_total", money(total(b, o)));
                        r.addProperty("products_count", String.valueOf(o.getAsJsonArray("products").size()));
                        r.addProperty("shortage_count", String.valueOf(shortage(o)));
                        list.add(r);
                        dItems += o.getAsJsonArray("products").size();
                        dTotal += total(b, o);
                    }
                    JsonObject d = new JsonObject();
                    d.addProperty("dist_name", str(dist, "name"));
                    d.addProperty("dist_lorsavik_id", "LVD" + str(dist, "id"));
                    d.addProperty("distributor_id", str(dist, "id"));
                    d.addProperty("orders_count", String.valueOf(os.size()));
                    d.addProperty("items", String.valueOf(dItems));
                    d.addProperty("total", money(dTotal));
                    d.add("orders", list);
                    dists.add(d);
                    count += os.size();
                    items += dItems;
                    total += dTotal;
                }
                JsonObject d = new JsonObject();
                d.addProperty("date", e.getKey());
                d.addProperty("orders_count", String.valueOf(count));
                d.addProperty("items", String.valueOf(items));
                d.addProperty("total", money(total));
                d.add("distributors", dists);
                data.add(d);
            }
            return Backend.ok(days.size() + " days", Backend.page(data, req.param("page")));
        });

        // retailer/{rid}/order-reports/by-product: days, then the products ordered that day.
        b.on("GET", "retailer/(\\d+)/order-reports/by-product", req -> {
            if (user(b, req, req.group(1)) == null) {
                return Backend.fail("Invalid user");
            }
            Map<String, JsonArray> days = new LinkedHashMap<>();
            Map<String, List<String>> dayOrders = new LinkedHashMap<>();
            for (JsonObject o : orders(b, req.group(1), req.param("from_date"), req.param("to_date"))) {
                JsonObject dist = dist(b, o);
                if (!Backend.has(str(dist, "name") + " " + str(dist, "short_name"), req.param("search_distributor"))) {
                    continue;
                }
                for (JsonElement e : o.getAsJsonArray("products")) {
                    JsonObject l = e.getAsJsonObject();
                    JsonObject p = product(b, l);
                    if (!Backend.has(str(p, "name"), req.param("search_product"))) {
                        continue;
                    }
                    String[] scheme = str(p, "offer").contains("+") ? str(p, "offer").split("\\+") : new String[]{"", ""};
                    JsonObject r = new JsonObject();
                    r.addProperty("order_id", str(o, "id"));
                    r.addProperty("product_name", str(p, "name"));
                    r.addProperty("pack_size", str(p, "pack_size"));
                    r.addProperty("mrp", str(p, "mrp"));
                    r.addProperty("net_rate", money(rate(p, l)));
                    r.addProperty("quantity", str(l, "quantity"));
                    r.addProperty("free_qty", num(str(l, "free_qty")) > 0 ? str(l, "free_qty") : "0");
                    r.addProperty("scheme_quantity", scheme[0].trim());
                    r.addProperty("scheme_free", scheme[1].trim());
                    r.addProperty("distributor_id", str(dist, "id"));
                    r.addProperty("dist_lorsavik_id", "LVD" + str(dist, "id"));
                    r.addProperty("dist_name", str(dist, "name"));
                    r.addProperty("dist_location", str(dist, "location") + ", " + str(dist, "city"));
                    r.addProperty("products_count", String.valueOf(o.getAsJsonArray("products").size()));
                    r.addProperty("shortage_count", String.valueOf(shortage(o)));
                    r.addProperty("product_total", money(rate(p, l) * num(str(l, "quantity"))));
                    days.computeIfAbsent(day(o), k -> new JsonArray()).add(r);
                    List<String> ids = dayOrders.computeIfAbsent(day(o), k -> new ArrayList<>());
                    if (!ids.contains(str(o, "id"))) {
                        ids.add(str(o, "id"));
                    }
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                double total = 0;
                for (JsonElement r : e.getValue()) {
                    total += num(str(r.getAsJsonObject(), "product_total"));
                }
                JsonObject d = new JsonObject();
                d.addProperty("date", e.getKey());
                d.addProperty("orders_count", String.valueOf(dayOrders.get(e.getKey()).size()));
                d.addProperty("items", String.valueOf(e.getValue().size()));
                d.addProperty("total", money(total));
                d.add("products", e.getValue());
                data.add(d);
            }
            return Backend.ok(days.size() + " days", Backend.page(data, req.param("page")));
        });

        // retailer/search-new-distributors/{rid}: every distributor, by name, location and drug types.
        b.on("POST", "retailer/search-new-distributors/(\\d+)", req -> {
            if (user(b, req, req.group(1)) == null) {
                return Backend.fail("Invalid user");
            }
            if (!req.param("dist_id").isEmpty()) {
                // The catalogue's variant (CompanyWiseProducts): that distributor's products, as the
                // company products list gives them.
                JsonArray list = new JsonArray();
                for (JsonElement e : b.table("products")) {
                    JsonObject p = e.getAsJsonObject();
                    if (str(p, "distributor_id").equals(req.param("dist_id")) && Backend.has(str(p, "name"), req.param("search_key"))
                            && Backend.has(str(p, "company"), req.param("company_name"))
                            && !(req.param("no_stock").equals("0") && num(str(p, "stock")) <= 0)
                            && !(req.param("scheme_flag").equals("1") && str(p, "offer").isEmpty())) {
                        list.add(p);
                    }
                }
                JsonObject answer = Backend.ok(list.size() + " products");
                answer.add("products_list", Backend.page(list, req.param("page")));
                return answer;
            }
            List<String> types = req.param("drug_type_ids").isEmpty() ? null : Arrays.asList(req.param("drug_type_ids").split(","));
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("distributors")) {
                JsonObject d = e.getAsJsonObject();
                boolean typeOk = types == null;
                for (JsonElement t : d.getAsJsonArray("drug_types")) {
                    typeOk |= types != null && types.contains(t.getAsString());
                }
                if (typeOk && Backend.has(str(d, "name") + " " + str(d, "short_name"), req.param("search_key"))
                        && Backend.has(str(d, "location") + " " + str(d, "city") + " " + str(d, "address"), req.param("locate_key"))) {
                    list.add(distributorRow(b, req.group(1), d));
                }
            }
            JsonArray drugTypes = new JsonArray();
            for (JsonElement e : b.table("drug_types")) {
                JsonObject t = new JsonObject();
                t.addProperty("id", str(e.getAsJsonObject(), "id"));
                t.addProperty("nature_of_business", str(e.getAsJsonObject(), "name"));
                t.addProperty("sort", str(e.getAsJsonObject(), "id"));
                t.addProperty("status", "1");
                drugTypes.add(t);
            }
            JsonObject answer = Backend.ok(list.size() + " distributors");
            answer.add("distributors", Backend.page(list, req.param("page")));
            answer.add("drug_types", drugTypes);
            return answer;
        });

        // retailer/place-order/connect-retailer-to-distributor: a connection request (status "0").
        b.on("POST", "retailer/place-order/connect-retailer-to-distributor", req -> {
            if (user(b, req, req.param("retailer_id")) == null) {
                return Backend.fail("Invalid user");
            }
            JsonObject d = b.find("distributors", "id", req.param("distributor_id"));
            if (d == null) {
                return Backend.fail("Distributor not found");
            }
            JsonObject c = connection(b, req.param("retailer_id"), str(d, "id"));
            if (c != null && str(c, "status").equals("1")) {
                return Backend.fail("You are already connected to " + str(d, "name"));
            }
            if (c != null && str(c, "status").equals("0")) {
                return Backend.fail("A request to " + str(d, "name") + " is already pending");
            }
            if (c == null) {
                c = new JsonObject();
                c.addProperty("retailer_id", req.param("retailer_id"));
                c.addProperty("distributor_id", str(d, "id"));
                c.addProperty("rank", String.valueOf(b.table("connections").size() + 1));
                c.addProperty("checked", "0");
                c.addProperty("salesrep_name", "");
                c.addProperty("salesrep_mobile", "");
                b.table("connections").add(c);
            }
            c.addProperty("status", "0");
            c.addProperty("party_code", req.param("dist_customer_code").trim());
            return Backend.ok("Your request has been sent to " + str(d, "name"));
        });

        // retailer/send-message/{distributor id}: a message from the retailer's user to a distributor.
        b.on("POST", "retailer/send-message/(\\d+)", req -> {
            JsonObject u = b.find("users", "id", req.param("user_id"));
            JsonObject d = b.find("distributors", "id", req.group(1));
            if (u == null) {
                return Backend.fail("Invalid user");
            }
            if (d == null) {
                return Backend.fail("Distributor not found");
            }
            if (req.param("title").trim().isEmpty() || req.param("message").trim().isEmpty()) {
                return Backend.fail("Please enter the title and the message");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(b.table("messages").size() + 1));
            m.addProperty("user_id", str(u, "id"));
            m.addProperty("distributor_id", str(d, "id"));
            m.addProperty("title", req.param("title").trim());
            m.addProperty("message", req.param("message").trim());
            b.table("messages").add(m);
            return Backend.ok("Message sent to " + str(d, "name"));
        });

        // retailer/distributors/{rid}: the connected distributors, by name and mapping state.
        b.on("POST", "retailer/distributors/(\\d+)", req -> {
            if (user(b, req, req.group(1)) == null) {
                return Backend.fail("Invalid user");
            }
            JsonArray list = new JsonArray();
            int[] counts = new int[4];
            for (JsonElement e : b.table("connections")) {
                JsonObject c = e.getAsJsonObject();
                if (!str(c, "retailer_id").equals(req.group(1)) || !str(c, "status").equals("1")) {
                    continue;
                }
                JsonObject d = b.find("distributors", "id", str(c, "distributor_id"));
                int state = str(c, "party_code").isEmpty() ? 2 : partyName(b, c) == null ? 3 : 1;
                counts[state]++;
                String key = req.param("search_list_key");
                if ((key.isEmpty() || key.equals("0") || key.equals(String.valueOf(state)))
                        && Backend.has(str(d, "name") + " " + str(d, "short_name"), req.param("search_key"))) {
                    JsonObject r = distributorRow(b, req.group(1), d);
                    r.addProperty("sales_rep_name", str(c, "salesrep_name"));
                    r.addProperty("sales_rep_mobile", str(c, "salesrep_mobile"));
                    r.addProperty("salesrep_user_id", str(c, "salesrep_user_id"));
                    r.addProperty("counter_sale", str(c, "counter_sale").isEmpty() ? "0" : str(c, "counter_sale"));
                    r.addProperty("add_later", "0");
                    r.addProperty("total_os_amt", str(c, "outstanding").isEmpty() ? "0" : str(c, "outstanding"));
                    r.addProperty("show_os_amt", "0");
                    list.add(r);
                }
            }
            JsonObject answer = Backend.ok(list.size() + " distributors");
            answer.add("distributors", Backend.page(list, req.param("page")));
            answer.addProperty("mapped_count", String.valueOf(counts[1]));
            answer.addProperty("unmapped_count", String.valueOf(counts[2]));
            answer.addProperty("wrong_mapped_count", String.valueOf(counts[3]));
            return answer;
        });

        // retailer/recommended-distriutors: distributors the retailer refers (a JSON array of rows).
        b.on("POST", "retailer/recommended-distriutors", req -> {
            if (user(b, req, req.param("retailer_id")) == null) {
                return Backend.fail("Invalid user");
            }
            JsonArray rows;
            try {
                rows = JsonParser.parseString(req.param("recommendations")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Backend.fail("No distributors to recommend");
            }
            for (JsonElement e : rows) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "distributor_name").trim().isEmpty() || !str(r, "mobile_number").trim().matches("\\d{10}")) {
                    return Backend.fail("Please enter the distributor name and a 10 digit mobile number");
                }
                JsonObject known = b.find("distributors", "mobile", str(r, "mobile_number").trim());
                if (known != null) {
                    return Backend.fail(str(known, "name") + " is already on LorsaVik, connect from the ALL tab");
                }
            }
            if (rows.size() == 0) {
                return Backend.fail("No distributors to recommend");
            }
            for (JsonElement e : rows) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.addProperty("retailer_id", req.param("retailer_id"));
                r.addProperty("retailer_name", req.param("retailer_name"));
                r.addProperty("user_id", req.param("user_id"));
                b.table("recommendations").add(r);
            }
            return Backend.ok("Thank you for recommending " + str(rows.get(0).getAsJsonObject(), "distributor_name").trim()
                    + (rows.size() > 1 ? " and " + (rows.size() - 1) + " more" : "") + ". We will get in touch with them.");
        });

        // retailer/{uid}/distributors/{did}/products: one distributor's products (uid is the user's id).
        b.on("GET", "retailer/(\\d+)/distributors/(\\d+)/products", req -> {
            JsonObject u = b.find("users", "id", req.group(1));
            JsonObject d = b.find("distributors", "id", req.group(2));
            if (u == null || !req.param("user_id").equals(req.group(1))) {
                return Backend.fail("Invalid user");
            }
            if (d == null) {
                return Backend.fail("Distributor not found");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!str(p, "distributor_id").equals(str(d, "id")) || !Backend.has(str(p, "name"), req.param("search_key"))
                        || !Backend.has(str(p, "manufacturer") + " " + str(p, "company"), req.param("manufacturer"))
                        || (req.param("no_stock_flag").equals("0") && num(str(p, "stock")) <= 0)
                        || (req.param("scheme_flag").equals("1") && str(p, "offer").isEmpty())) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.addProperty("product_id", str(p, "id"));
                r.addProperty("name", str(p, "name"));
                r.addProperty("pack_size", str(p, "pack_size"));
                r.addProperty("manufacturer", str(p, "manufacturer"));
                r.addProperty("rate", str(p, "rate"));
                r.addProperty("ptr", str(p, "ptr"));
                r.addProperty("mrp", str(p, "mrp"));
                r.addProperty("offer", str(p, "offer").isEmpty() ? "--" : str(p, "offer"));
                r.addProperty("stock", str(p, "stock"));
                r.addProperty("billing_on", "rate");
                list.add(r);
            }
            JsonObject dist = new JsonObject();
            dist.addProperty("distributor_id", str(d, "id"));
            dist.addProperty("dist_name", str(d, "name"));
            dist.addProperty("display_stock", str(d, "display_stock").isEmpty() ? "1" : str(d, "display_stock"));
            JsonObject products = new JsonObject();
            products.addProperty("current_page", req.param("page"));
            products.addProperty("total", String.valueOf(list.size()));
            products.add("data", Backend.page(list, req.param("page")));
            JsonObject answer = Backend.ok(list.size() + " products");
            answer.add("distributor", dist);
            answer.add("products", products);
            return answer;
        });
    }

    /** The sender (user_id) when it is a user of that retailer, or null. */
    static JsonObject user(Backend b, Backend.Req req, String retailerId) {
        JsonObject u = b.find("users", "id", req.param("user_id"));
        return u != null && str(u, "retailer_id").equals(retailerId) ? u : null;
    }

    /** The order of that id, placed here or before (past_orders), or null. */
    static JsonObject order(Backend b, String id) {
        JsonObject o = b.find("orders", "id", id);
        return o != null ? o : b.find("past_orders", "id", id);
    }

    /** The retailer's orders placed between the dates (yyyy-MM-dd, either may be ""), newest first. */
    static List<JsonObject> orders(Backend b, String retailerId, String from, String to) {
        List<JsonObject> list = new ArrayList<>();
        List<JsonElement> all = new ArrayList<>();
        b.table("orders").forEach(all::add);
        b.table("past_orders").forEach(all::add);
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            String date = str(o, "date").length() >= 10 ? str(o, "date").substring(0, 10) : str(o, "date");
            if (str(o, "retailer_id").equals(retailerId) && (from.isEmpty() || date.compareTo(from) >= 0)
                    && (to.isEmpty() || date.compareTo(to) <= 0)) {
                list.add(o);
            }
        }
        list.sort((x, y) -> str(y, "date").compareTo(str(x, "date")) != 0 ? str(y, "date").compareTo(str(x, "date"))
                : Integer.compare(Integer.parseInt(str(y, "id")), Integer.parseInt(str(x, "id"))));
        return list;
    }

    /** The distributor row the distributors screens read; its connection to the retailer sets the status. */
    static JsonObject distributorRow(Backend b, String retailerId, JsonObject d) {
        JsonObject c = connection(b, retailerId, str(d, "id"));
        String status = c == null ? null : str(c, "status");
        JsonObject r = new JsonObject();
        r.addProperty("dist_zennxid", "LVD" + str(d, "id"));
        r.addProperty("distributor_id", str(d, "id"));
        r.addProperty("dist_fullname", str(d, "name"));
        r.addProperty("dist_name", str(d, "short_name"));
        r.addProperty("owner_name", str(d, "owner_name"));
        r.addProperty("dist_mobile", str(d, "mobile"));
        r.addProperty("dist_email", str(d, "email"));
        r.addProperty("address", str(d, "address"));
        r.addProperty("location", str(d, "location"));
        r.addProperty("city", str(d, "city"));
        r.addProperty("connection_status", status == null ? "Connect" : status.equals("1") ? "Connected"
                : status.equals("0") ? "Requested" : "Reconnect");
        addOrNull(r, "status_id", status == null ? "" : status);
        addOrNull(r, "party_code", c == null ? "" : str(c, "party_code"));
        addOrNull(r, "party_name", c == null ? null : partyName(b, c));
        r.addProperty("new_dist", str(d, "new_dist").equals("1") ? "1" : "0");
        r.addProperty("primary_contact", str(d, "mobile"));
        r.addProperty("additional_phones", str(d, "other_numbers"));
        r.addProperty("show_dist_phone", "1");
        return r;
    }

    static JsonObject connection(Backend b, String retailerId, String distributorId) {
        for (JsonElement e : b.table("connections")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "retailer_id").equals(retailerId) && str(c, "distributor_id").equals(distributorId)) {
                return c;
            }
        }
        return null;
    }

    /** The distributor's name for the connection's party code, or null when the code is not theirs. */
    static String partyName(Backend b, JsonObject c) {
        for (JsonElement e : b.table("party_codes")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "distributor_id").equals(str(c, "distributor_id")) && str(p, "party_code").equalsIgnoreCase(str(c, "party_code"))) {
                return str(p, "party_name");
            }
        }
        return null;
    }

    static JsonObject dist(Backend b, JsonObject order) {
        JsonObject d = b.find("distributors", "id", str(order, "distributor_id"));
        return d != null ? d : new JsonObject();
    }

    /** The product of an order line (the line's own fields override the catalogue's). */
    static JsonObject product(Backend b, JsonObject line) {
        JsonObject p = b.find("products", "id", str(line, "product_id"));
        JsonObject r = p != null ? p.deepCopy() : new JsonObject();
        for (String k : new String[]{"name", "pack_size", "manufacturer", "mrp", "offer"}) {
            if (!str(line, k).isEmpty()) {
                r.addProperty(k, str(line, k));
            }
        }
        if (!str(line, "product_name").isEmpty()) {
            r.addProperty("name", str(line, "product_name"));
        }
        return r;
    }

    static double rate(JsonObject p, JsonObject line) {
        return num(!str(line, "rate").isEmpty() ? str(line, "rate") : str(p, "rate"));
    }

    static double total(Backend b, JsonObject o) {
        double t = 0;
        for (JsonElement e : o.getAsJsonArray("products")) {
            t += rate(product(b, e.getAsJsonObject()), e.getAsJsonObject()) * num(str(e.getAsJsonObject(), "quantity"));
        }
        return t;
    }

    static boolean billed(JsonObject o) {
        return str(o, "status_id").equals("9") || str(o, "status_id").equals("5");
    }

    /** New or viewed orders can still be cancelled. */
    static boolean cancellable(JsonObject o) {
        return str(o, "status_id").equals("1") || str(o, "status_id").equals("8");
    }

    /** Products billed short (billed quantity plus free below the ordered), once billed. */
    static int shortage(JsonObject o) {
        int n = 0;
        if (billed(o)) {
            for (JsonElement e : o.getAsJsonArray("products")) {
                JsonObject l = e.getAsJsonObject();
                if (num(str(l, "billed_qty")) + num(str(l, "billed_free")) < num(str(l, "quantity")) + num(str(l, "free_qty"))) {
                    n++;
                }
            }
        }
        return n;
    }

    static String statusName(Backend b, JsonObject o) {
        JsonObject t = b.find("order_status_types", "id", str(o, "status_id"));
        return t != null ? str(t, "ret_order_status") : str(o, "status");
    }

    static String lineId(JsonObject o, int i) {
        JsonObject l = o.getAsJsonArray("products").get(i).getAsJsonObject();
        return !str(l, "order_product_id").isEmpty() ? str(l, "order_product_id") : str(o, "id") + "-" + (i + 1);
    }

    /** The order's day as the app shows it ("06 Jan 25"). */
    static String day(JsonObject o) {
        return day(str(o, "date"));
    }

    static String day(String date) {
        return date.length() < 10 ? date : LocalDateTime.parse(date.substring(0, 10) + "T00:00:00").format(DAY);
    }

    /** The order's time ("10:15 AM"). */
    static String time(JsonObject o) {
        return str(o, "date").length() < 16 ? str(o, "created_time") : time(str(o, "date"));
    }

    static String time(String date) {
        return date.length() < 16 ? "" : LocalDateTime.parse(date.substring(0, 10) + "T" + date.substring(11, 16)).format(TIME);
    }

    /** Adds the value, or a JSON null (the app reads it as "null") when it is empty or null. */
    static void addOrNull(JsonObject o, String key, String value) {
        if (value == null || value.isEmpty()) {
            o.add(key, JsonNull.INSTANCE);
        } else {
            o.addProperty(key, value);
        }
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
