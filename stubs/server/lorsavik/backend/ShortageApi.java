/*
 * Seeds the shortage book, short supply and My SB product tables, then rewrites each seeded "-N
 * HH:mm:ss" time to N days before today before registering the retailer endpoints that read and
 * change these in-memory tables. Lists are built from rows(), which selects a retailer's rows. The
 * shortage book is ordered by descending id and grouped by creation day, while short supply is
 * grouped by order day and order number, and both are paged by Backend.page. Ordering an item or
 * re-ordering a short line goes through addLine, which adds the quantity to an existing new_order
 * or cart line for the same product or else creates a new one. qty and notes accept either of two
 * parameter names, and ok and fail repeat the message under msg.
 */
package lorsavik.backend;

import static lorsavik.backend.Backend.ownRetailer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.util.TreeMap;

/**
 * Backend replacement, shortage book, short supply and My SB products endpoints. Tables (seed-shortage.json):
 * shortage_book {id, retailer_id, user_id, product_name, product_id, mapped_name, qty, notes, status "0" open / "1" ordered,
 * created_at, distributor_id, ordered_at, ordered_by}; short_supply (order lines billed short) {id = order_product_id,
 * retailer_id, order_no, distributor_id, ordered_at, billed_at, product_id, scheme, ord_qty, free_qty, billed_qty,
 * billed_free, status_id "1" short supplied / "2" re-ordered}; my_sb_products {id, retailer_id, name, status}.
 * Seeded times "-N HH:mm:ss" mean N days before today.
 */
class ShortageApi {

    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    static void register(Backend b) throws IOException {
        b.seed("/seed-shortage.json");
        for (String[] t : new String[][] {{"shortage_book", "created_at", "ordered_at"}, {"short_supply", "ordered_at", "billed_at"}}) {
            for (JsonElement e : b.table(t[0])) {
                for (int i = 1; i < t.length; i++) {
                    String v = e.getAsJsonObject().get(t[i]).getAsString();
                    if (v.startsWith("-")) {
                        String[] dayTime = v.substring(1).split(" ");
                        e.getAsJsonObject().addProperty(t[i], LocalDate.now().minusDays(Long.parseLong(dayTime[0])) + " " + dayTime[1]);
                    }
                }
            }
        }

        // Shortage book list: the retailer's items whose name holds search_key, grouped by the day added, newest first. A
        // status_filter keeps the ordered items whose short-supply line (same product and distributor) has that status_id.
        b.on("GET", "retailer/(\\d+)/shortage-book", req -> {
            if (!ownRetailer(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            Map<String, JsonArray> days = new LinkedHashMap<>();
            List<JsonObject> lines = rows(b, "short_supply", req.group(1));
            for (JsonObject s : items(b, req.group(1))) {
                boolean status = req.param("status_filter").isEmpty();
                for (JsonObject l : lines) {
                    status |= s.get("status").getAsString().equals("1") && l.get("status_id").getAsString().equals(req.param("status_filter"))
                            && l.get("product_id").getAsString().equals(s.get("product_id").getAsString())
                            && l.get("distributor_id").getAsString().equals(s.get("distributor_id").getAsString());
                }
                if (Backend.has(s.get("product_name").getAsString() + " " + s.get("mapped_name").getAsString(), req.param("search_key")) && status) {
                    days.computeIfAbsent(s.get("created_at").getAsString().substring(0, 10), k -> new JsonArray()).add(item(b, s));
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> day : days.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("date", show(day.getKey() + " 00:00:00", "dd MMM yy"));
                d.addProperty("count", String.valueOf(day.getValue().size()));
                d.add("items", day.getValue());
                data.add(d);
            }
            return Backend.ok(days.size() + " days", Backend.page(data, req.param("page")));
        });
        // Names to pick while adding: the retailer's own SB products and the catalogue's product names that hold the term.
        // ShortageBook sends user_id and term; AddShortageBook sends only key, the retailer being in the path.
        b.on("GET", "retailer/(\\d+)/shortage-book/products-autocomplete", req -> {
            Map<String, JsonObject> found = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            String term = req.params.containsKey("key") ? req.param("key") : req.param("term");
            boolean retailer = req.params.containsKey("key") ? b.find("retailers", "id", req.group(1)) != null : ownRetailer(b, req, req.group(1));
            if (retailer && !term.trim().isEmpty()) {
                for (JsonObject p : rows(b, "my_sb_products", req.group(1))) {
                    suggest(found, p.get("id").getAsString(), p.get("name").getAsString(), term);
                }
                for (JsonElement e : b.table("products")) {
                    suggest(found, e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name").getAsString(), term);
                }
            }
            JsonArray list = new JsonArray();
            found.values().forEach(list::add);
            return list;
        });
        b.on("POST", "retailer/(\\d+)/shortage-book/add-product", req -> {
            if (!ownRetailer(b, req, req.group(1))) {
                return fail("Invalid user");
            }
            String name = req.param("product_name").trim();
            String qty = qty(req);
            if (name.isEmpty()) {
                return fail("Please enter product name");
            }
            if (qty == null) {
                return fail("Please enter valid quantity");
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", b.nextId("shortage_book"));
            s.addProperty("retailer_id", req.group(1));
            s.addProperty("user_id", req.param("user_id"));
            s.addProperty("product_name", name);
            s.addProperty("product_id", "");
            s.addProperty("mapped_name", "");
            s.addProperty("qty", qty);
            s.addProperty("notes", notes(req));
            s.addProperty("status", "0");
            s.addProperty("created_at", LocalDateTime.now().format(STORED));
            s.addProperty("distributor_id", "");
            s.addProperty("ordered_at", "");
            s.addProperty("ordered_by", "");
            b.table("shortage_book").add(s);
            return ok(name + " added to the shortage book");
        });
        // Edit name, quantity and note; the id is in the path, or only in short_book_id (editShortageBookItemUrl alone).
        Backend.Handler edit = req -> {
            JsonObject s = entry(b, req);
            String name = req.param("product_name").trim();
            String qty = qty(req);
            if (s == null) {
                return fail("Item not found");
            }
            if (name.isEmpty()) {
                return fail("Please enter product name");
            }
            if (qty == null) {
                return fail("Please enter valid quantity");
            }
            s.addProperty("product_name", name);
            s.addProperty("qty", qty);
            s.addProperty("notes", notes(req));
            return ok(name + " updated");
        };
        b.on("POST", "retailer/(\\d+)/shortage-book/(\\d+)/update-product", edit);
        b.on("POST", "retailer/(\\d+)/update-product", edit);
        b.on("POST", "retailer/(\\d+)/shortage-book/(\\d+)/delete-product", req -> {
            JsonObject s = entry(b, req);
            if (s == null) {
                return fail("Item not found");
            }
            b.table("shortage_book").remove(s);
            return ok(s.get("product_name").getAsString() + " deleted");
        });
        // The note text travels as "quantity".
        b.on("POST", "retailer/(\\d+)/shortage-book-edit-note", req -> {
            JsonObject s = entry(b, req);
            if (s == null) {
                return fail("Item not found");
            }
            if (req.param("quantity").trim().isEmpty()) {
                return fail("Please enter note");
            }
            s.addProperty("notes", req.param("quantity").trim());
            return ok("Note updated");
        });
        b.on("POST", "retailer/(\\d+)/shortage-book/(\\d+)/update-product-quantity", req -> {
            JsonObject s = entry(b, req);
            String qty = qty(req);
            if (s == null) {
                return fail("Item not found");
            }
            if (qty == null || req.param("quantity").isEmpty()) {
                return fail("Please enter valid quantity");
            }
            s.addProperty("qty", qty);
            return ok("Quantity updated");
        });
        // The open (not yet ordered) item after or before this one, in the list's order.
        b.on("GET", "retailer/(\\d+)/shortage-book/(\\d+)/(next|previous)-product", req -> {
            if (!ownRetailer(b, req, req.group(1))) {
                return fail("Invalid user");
            }
            List<JsonObject> all = items(b, req.group(1));
            int at = -1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).get("id").getAsString().equals(req.group(2))) {
                    at = i;
                }
            }
            int step = req.group(3).equals("next") ? 1 : -1;
            for (int i = at + step; at >= 0 && i >= 0 && i < all.size(); i += step) {
                JsonObject s = all.get(i);
                if (s.get("status").getAsString().equals("0")) {
                    JsonObject p = new JsonObject();
                    p.addProperty("short_book_id", s.get("id").getAsString());
                    p.addProperty("product", s.get("product_name").getAsString());
                    p.addProperty("qty", s.get("qty").getAsString());
                    p.addProperty("notes", s.get("notes").getAsString());
                    JsonArray data = new JsonArray();
                    data.add(p);
                    return Backend.ok(req.group(3) + " item", data);
                }
            }
            return fail("End of the list");
        });
        b.on("GET", "retailer/(\\d+)/shortage-book/(\\d+)/duplicates", req -> {
            if (!ownRetailer(b, req, req.group(1))) {
                return fail("Invalid user");
            }
            JsonObject o = ok("Duplicates");
            o.add("duplicate_data", duplicates(b, req.group(1), req.group(2), req.param("term"), req.param("pick_date")));
            return o;
        });
        // Puts the chosen distributor product on the new order (the shared new_order table) and marks the item ordered.
        b.on("POST", "retailer/(\\d+)/shortage-book/(\\d+)/add-product-to-new-order", req -> {
            JsonObject s = entry(b, req);
            JsonObject p = b.find("products", "id", req.param("product_id"));
            String qty = qty(req);
            if (s == null) {
                return fail("Item not found");
            }
            if (p == null) {
                return fail("Please select product");
            }
            if (qty == null || req.param("quantity").isEmpty()) {
                return fail("Please enter valid quantity");
            }
            String dist = p.get("distributor_id").getAsString();
            addLine(b, "new_order", req.group(1), p, qty);
            s.addProperty("status", "1");
            s.addProperty("product_id", p.get("id").getAsString());
            s.addProperty("mapped_name", p.get("name").getAsString());
            s.addProperty("distributor_id", dist);
            s.addProperty("ordered_at", LocalDateTime.now().format(STORED));
            s.addProperty("ordered_by", req.param("user_id"));
            return ok(p.get("name").getAsString() + " added to new order for " + b.find("distributors", "id", dist).get("name").getAsString());
        });

        // Short supply: order lines billed short, by order day (newest first) and by order, filtered by status and search_key.
        b.on("GET", "retailer/(\\d+)/short-supply", req -> {
            if (!ownRetailer(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            List<JsonObject> lines = rows(b, "short_supply", req.group(1));
            lines.sort(Comparator.comparing((JsonObject l) -> l.get("ordered_at").getAsString()).reversed());
            Map<String, Map<String, JsonObject>> days = new LinkedHashMap<>();
            for (JsonObject l : lines) {
                JsonObject p = b.find("products", "id", l.get("product_id").getAsString());
                JsonObject d = b.find("distributors", "id", l.get("distributor_id").getAsString());
                if (!req.param("status_filter").isEmpty() && !l.get("status_id").getAsString().equals(req.param("status_filter"))
                        || !Backend.has(p.get("name").getAsString() + " " + d.get("name").getAsString() + " " + l.get("order_no").getAsString(),
                        req.param("search_key"))) {
                    continue;
                }
                JsonObject order = days.computeIfAbsent(l.get("ordered_at").getAsString().substring(0, 10), k -> new LinkedHashMap<>())
                        .computeIfAbsent(l.get("order_no").getAsString(), k -> {
                            JsonObject o = new JsonObject();
                            o.addProperty("distributor_name", d.get("name").getAsString());
                            o.addProperty("Order_no", k);
                            o.addProperty("Order_time", show(l.get("ordered_at").getAsString(), "dd MMM yy hh:mm a"));
                            o.addProperty("Billed_time", show(l.get("billed_at").getAsString(), "dd MMM yy hh:mm a"));
                            o.add("products", new JsonArray());
                            return o;
                        });
                int shortage = Integer.parseInt(l.get("ord_qty").getAsString()) - Integer.parseInt(l.get("billed_qty").getAsString());
                JsonObject r = new JsonObject();
                r.addProperty("item", p.get("name").getAsString());
                r.addProperty("pack_size", p.get("pack_size").getAsString());
                r.addProperty("order_product_id", l.get("id").getAsString());
                r.addProperty("Scheme", l.get("scheme").getAsString());
                for (String[] f : new String[][] {{"Ord_qty", "ord_qty"}, {"Free_qty", "free_qty"}, {"Billed_qty", "billed_qty"}, {"Billed_free", "billed_free"}}) {
                    r.addProperty(f[0], l.get(f[1]).getAsString());
                }
                r.addProperty("Shortage", String.valueOf(shortage));
                r.addProperty("status_id", l.get("status_id").getAsString());
                r.addProperty("status", l.get("status_id").getAsString().equals("2") ? "Re-ordered" : "Short supplied");
                order.getAsJsonArray("products").add(r);
                order.addProperty("Items", String.valueOf(order.getAsJsonArray("products").size()));
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Map<String, JsonObject>> day : days.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("date", show(day.getKey() + " 00:00:00", "dd MMM yy"));
                JsonArray orders = new JsonArray();
                day.getValue().values().forEach(orders::add);
                d.add("distributors", orders);
                data.add(d);
            }
            return Backend.ok(days.size() + " days", Backend.page(data, req.param("page")));
        });
        // Re-order a short-supplied line as the chosen product: it goes to the cart, and the line is marked re-ordered.
        b.on("POST", "retailer/(\\d+)/short-supply/re-order", req -> {
            JsonObject l = null;
            for (JsonObject r : rows(b, "short_supply", req.group(1))) {
                l = r.get("id").getAsString().equals(req.param("order_product_id")) ? r : l;
            }
            JsonObject p = b.find("products", "id", req.param("product_id"));
            String qty = qty(req);
            if (!ownRetailer(b, req, req.group(1)) || l == null) {
                return fail("Order item not found");
            }
            if (p == null) {
                return fail("Please select product");
            }
            if (qty == null || req.param("quantity").isEmpty()) {
                return fail("Please enter valid quantity");
            }
            addLine(b, "cart", req.group(1), p, qty);
            l.addProperty("status_id", "2");
            return ok(p.get("name").getAsString() + " re-ordered, added to cart");
        });

        // My SB products: the retailer's own product names for the shortage book.
        b.on("GET", "retailer/(\\d+)/my-shortage-book-products", req -> {
            if (!ownRetailer(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            List<JsonObject> mine = rows(b, "my_sb_products", req.group(1));
            mine.sort(Comparator.comparing(p -> p.get("name").getAsString().toLowerCase(Locale.ROOT)));
            JsonArray list = new JsonArray();
            for (JsonObject p : mine) {
                if (Backend.has(p.get("name").getAsString(), req.param("search_key"))) {
                    JsonObject r = p.deepCopy();
                    r.addProperty("read", "1");
                    list.add(r);
                }
            }
            return Backend.ok(list.size() + " products", Backend.page(list, req.param("page")));
        });
        b.on("POST", "retailer/(\\d+)/my-shortage-book-products-(create|edit|delete)", req -> {
            String name = req.param("product_name").trim();
            JsonObject p = null;
            JsonObject same = null;
            for (JsonObject r : rows(b, "my_sb_products", req.group(1))) {
                p = r.get("id").getAsString().equals(req.param("id")) ? r : p;
                same = r.get("name").getAsString().equalsIgnoreCase(name) ? r : same;
            }
            if (!ownRetailer(b, req, req.group(1))) {
                return fail("Invalid user");
            }
            if (!req.group(2).equals("create") && p == null) {
                return fail("Product not found");
            }
            if (req.group(2).equals("delete")) {
                b.table("my_sb_products").remove(p);
                return ok(p.get("name").getAsString() + " deleted");
            }
            if (name.isEmpty()) {
                return fail("Please enter product name");
            }
            if (same != null && same != p) {
                return fail(name + " is already in your products");
            }
            if (p == null) {
                p = new JsonObject();
                p.addProperty("id", b.nextId("my_sb_products"));
                p.addProperty("retailer_id", req.group(1));
                p.addProperty("status", "1");
                b.table("my_sb_products").add(p);
            }
            p.addProperty("name", name);
            return ok(name + (req.group(2).equals("create") ? " added" : " updated"));
        });
    }

    /** Duplicates of an item: the retailer's other items starting with the term within the picked period (1: 7 days, 2: 30, 3: 90). */
    static JsonArray duplicates(Backend b, String retailerId, String id, String term, String pickDate) {
        int days = pickDate.equals("1") ? 7 : pickDate.equals("3") ? 90 : 30;
        String from = LocalDate.now().minusDays(days).toString();
        JsonArray list = new JsonArray();
        for (JsonObject s : items(b, retailerId)) {
            if (!s.get("id").getAsString().equals(id) && !term.trim().isEmpty()
                    && s.get("product_name").getAsString().toLowerCase(Locale.ROOT).startsWith(term.trim().toLowerCase(Locale.ROOT))
                    && s.get("created_at").getAsString().compareTo(from) >= 0) {
                JsonObject d = new JsonObject();
                d.addProperty("short_book_id", s.get("id").getAsString());
                d.addProperty("product_name", s.get("product_name").getAsString());
                d.addProperty("quantity", s.get("qty").getAsString());
                JsonObject dist = b.find("distributors", "id", s.get("distributor_id").getAsString());
                d.add("dist_name", dist == null ? JsonNull.INSTANCE : dist.get("name"));
                d.addProperty("created_at", s.get("created_at").getAsString());
                list.add(d);
            }
        }
        return list;
    }

    /** A list item as the app reads it. */
    static JsonObject item(Backend b, JsonObject s) {
        JsonObject r = new JsonObject();
        r.addProperty("short_book_id", s.get("id").getAsString());
        r.addProperty("product_name", s.get("product_name").getAsString());
        r.addProperty("mapped_name", s.get("mapped_name").getAsString());
        r.addProperty("qty", s.get("qty").getAsString());
        r.addProperty("notes", s.get("notes").getAsString());
        r.addProperty("status", s.get("status").getAsString());
        r.addProperty("added_at", show(s.get("created_at").getAsString(), "dd MMM yy hh:mm a"));
        r.addProperty("added_by", userName(b, s.get("user_id").getAsString()));
        r.addProperty("ordered_at", show(s.get("ordered_at").getAsString(), "dd MMM yy hh:mm a"));
        r.addProperty("ordered_by", userName(b, s.get("ordered_by").getAsString()));
        JsonObject dist = b.find("distributors", "id", s.get("distributor_id").getAsString());
        r.addProperty("ordered_to", dist == null ? "" : dist.get("name").getAsString());
        return r;
    }

    /** The retailer's shortage book, newest (highest id) first. */
    static List<JsonObject> items(Backend b, String retailerId) {
        List<JsonObject> list = rows(b, "shortage_book", retailerId);
        list.sort(Comparator.comparing((JsonObject s) -> Integer.parseInt(s.get("id").getAsString())).reversed());
        return list;
    }

    /** The shortage book item of the request (path id, else short_book_id, else id) when the user belongs to the retailer. */
    static JsonObject entry(Backend b, Backend.Req req) {
        String id = req.match.groupCount() > 1 ? req.group(2) : !req.param("short_book_id").isEmpty() ? req.param("short_book_id") : req.param("id");
        for (JsonObject s : rows(b, "shortage_book", req.group(1))) {
            if (ownRetailer(b, req, req.group(1)) && s.get("id").getAsString().equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** Adds the product's quantity to the retailer's line of that product in the table (new_order or cart), or a new line. */
    static JsonObject addLine(Backend b, String table, String retailerId, JsonObject p, String qty) {
        for (JsonObject line : rows(b, table, retailerId)) {
            if (line.get("product_id").getAsString().equals(p.get("id").getAsString())) {
                line.addProperty("quantity", String.valueOf(Integer.parseInt(line.get("quantity").getAsString()) + Integer.parseInt(qty)));
                return line;
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("id", b.nextId(table));
        line.addProperty("retailer_id", retailerId);
        line.addProperty("product_id", p.get("id").getAsString());
        line.addProperty("distributor_id", p.get("distributor_id").getAsString());
        line.addProperty("quantity", qty);
        if (table.equals("cart")) {
            line.addProperty("locked", "0");
        }
        b.table(table).add(line);
        return line;
    }

    static List<JsonObject> rows(Backend b, String table, String retailerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.table(table)) {
            if (e.getAsJsonObject().get("retailer_id").getAsString().equals(retailerId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static void suggest(Map<String, JsonObject> found, String id, String name, String term) {
        if (Backend.has(name, term) && !found.containsKey(name)) {
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            r.addProperty("value", name);
            r.addProperty("name", name);
            found.put(name, r);
        }
    }

    /** The quantity sent (quantity or qty): "1" when none, null when it is not a whole number of at least 1. */
    static String qty(Backend.Req req) {
        String q = (req.param("quantity").isEmpty() ? req.param("qty") : req.param("quantity")).trim();
        if (q.isEmpty()) {
            return "1";
        }
        try {
            return Integer.parseInt(q) >= 1 ? String.valueOf(Integer.parseInt(q)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String notes(Backend.Req req) {
        return (req.param("notes").isEmpty() ? req.param("note") : req.param("notes")).trim();
    }

    static String userName(Backend b, String id) {
        JsonObject user = b.find("users", "id", id);
        return user == null ? "" : user.get("name").getAsString();
    }

    /** A stored time shown in the pattern, "" for none. */
    static String show(String stored, String pattern) {
        return stored.isEmpty() ? "" : LocalDateTime.parse(stored, STORED).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /** Answers with the text under message and msg (these screens read either). */
    static JsonObject ok(String message) {
        JsonObject o = Backend.ok(message);
        o.addProperty("msg", message);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = Backend.fail(message);
        o.addProperty("msg", message);
        return o;
    }
}
