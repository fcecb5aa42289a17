/*
 * Serves the new-order endpoints of an in-memory backend: register seeds the data and binds each
 * route pattern to a handler that reads and changes the shared JSON tables (new_order,
 * connections, scheme_mappings, products) returned by b.table. Draft lines go through add-product,
 * quantity updates, product switches and best-scheme choices, and end in toCart, which hands each
 * line to ShortageApi.addLine for the cart table and removes it from new_order. Most handlers
 * first check, through known, that the request's active user belongs to the retailer named in the
 * path or parameters, and ownLine applies the same check to a single draft line. switchTo keeps
 * original_product_id, so that baseProduct, alternatives, best and unitRate can compare any later
 * choice with the product first added. The checked, radio_checked and rank flags that the
 * distributor endpoints set on connections decide how search filters products and how priority and
 * connections order them.
 */
package lorsavik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Backend replacement, new order (draft order, product search, distributors used, best schemes, summary) endpoints.
 * Draft lines live in the shared new_order table {id, retailer_id, product_id, distributor_id, quantity,
 * original_product_id (the product first added, when the line was switched to another)}. Connections carry
 * checked (used by the by-product search, at most the retailer's connected_dist_limit, default 3) and
 * radio_checked (the one distributor of the by-distributor tab; the first by rank when none is).
 * Manual best-scheme mappings live in scheme_mappings {retailer_id, base_product_id, product_id} (seed-neworder.json).
 */
class NewOrderApi {

    static void register(Backend b) throws IOException {
        b.seed("/seed-neworder.json");

        // Product autocomplete (an array of products); with short_book_id the shortage book's object form.
        b.on("POST", "retailer/products-autocomplete/(\\d+)", req -> search(b, req));
        b.on("POST", "retailer/products-autocomplete-bystock-check/(\\d+)", req -> search(b, req));
        b.on("GET", "retailer/scheme-products-autocomplete/(\\d+)", req -> search(b, req));
        b.on("POST", "retailer/products-autocomplete-bydistributor/(\\d+)", req -> search(b, req));

        // The draft order, one page, with its totals and the distributors used.
        b.on("POST", "retailer/new-orders/(?:by-dist-and-by-product/)?(\\d+)", req ->
                known(b, req, req.group(1)) ? draft(b, req.group(1), null, req.param("page")) : Backend.fail("Invalid user"));
        b.on("POST", "retailer/new-orders/by-dist-and-by-product-for-selected-dist/(\\d+)/(\\d+)", req ->
                known(b, req, req.group(1)) ? draft(b, req.group(1), req.group(2), req.param("page")) : Backend.fail("Invalid user"));

        // Adds a product to the draft (path id is the user's or the retailer's id, so the user decides).
        b.on("POST", "retailer/new-orders/add-product/(\\d+)", req -> {
            JsonObject user = user(b, req);
            JsonObject p = b.find("products", "id", req.param("product_id"));
            if (user == null) {
                return Backend.fail("Invalid user");
            }
            String rid = user.get("retailer_id").getAsString();
            if (p == null || !connected(b, rid, p.get("distributor_id").getAsString())) {
                return error(p == null ? "Product not found" : "You are not connected to " + distName(b, p), "1");
            }
            int qty = wholeNumber(req.param("quantity"));
            if (qty < 1) {
                return error("Please enter valid quantity", "2");
            }
            int inDraft = 0;
            for (JsonObject line : ShortageApi.rows(b, "new_order", rid)) {
                inDraft += line.get("product_id").getAsString().equals(p.get("id").getAsString()) ? qty(line) : 0;
            }
            int stock = (int) Double.parseDouble(p.get("stock").getAsString());
            if (inDraft + qty > stock) {
                return error("Order upto " + (stock - inDraft) + " only, " + distName(b, p) + " has " + stock + " in stock", "2");
            }
            ShortageApi.addLine(b, "new_order", rid, p, String.valueOf(qty));
            JsonObject o = Backend.ok(p.get("name").getAsString() + " added to new order");
            o.addProperty("cart_count", String.valueOf(ShortageApi.rows(b, "cart", rid).size()));
            return o;
        });
        b.on("POST", "retailer/new-orders/update-quantity/(\\d+)/([^/]+)", req -> {
            JsonObject line = ownLine(b, req, req.group(1));
            if (line == null) {
                return Backend.fail("Product not found in new order");
            }
            int qty = wholeNumber(req.group(2));
            int stock = (int) Double.parseDouble(product(b, line).get("stock").getAsString());
            if (qty < 1) {
                return Backend.fail("Please enter valid quantity");
            }
            if (qty > stock) {
                return Backend.fail("Order upto " + stock + " only");
            }
            line.addProperty("quantity", String.valueOf(qty));
            return Backend.ok("Quantity updated");
        });
        b.on("POST", "retailer/new-orders/delete-products/(\\d+)", req -> {
            JsonObject line = ownLine(b, req, req.group(1));
            if (line == null) {
                return Backend.fail("Product not found in new order");
            }
            b.table("new_order").remove(line);
            return Backend.ok(product(b, line).get("name").getAsString() + " removed from new order");
        });

        // Moves the whole draft, or one distributor's lines, to the cart.
        b.on("POST", "retailer/new-orders/add-to-cart/(\\d+)", req -> toCart(b, req, req.group(1), null));
        b.on("POST", "retailer/new-orders/add-to-cart-for-selected-dist/(\\d+)/(\\d+)", req -> toCart(b, req, req.group(1), req.group(2)));
        b.on("GET", "retailer/new-orders/distributors-wise-preview", req -> {
            String rid = req.param("retailer_id");
            if (!known(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            JsonArray data = new JsonArray();
            double all = 0;
            for (JsonObject d : usedDistributors(b, rid)) {
                List<JsonObject> lines = lines(b, rid, d.get("id").getAsString());
                double total = 0;
                for (JsonObject line : lines) {
                    total += qty(line) * rate(product(b, line));
                }
                all += total;
                JsonObject r = new JsonObject();
                r.add("name", d.get("name"));
                r.addProperty("total", Backend.money(total));
                r.addProperty("items", String.valueOf(lines.size()));
                r.add("distributor_id", d.get("id"));
                data.add(r);
            }
            JsonObject o = Backend.ok(data.size() + " distributors", data);
            o.addProperty("dist_totals", Backend.money(all));
            return o;
        });

        // The distributors used: priority list, by-product choice (limited), by-distributor choice, rank, disconnect.
        b.on("POST", "retailer/priority-distributors/(\\d+)", req -> {
            if (!known(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            JsonObject o = Backend.ok("Priority distributors");
            o.add("priority_distributors", priority(b, req.group(1)));
            return o;
        });
        b.on("POST", "retailer/connected-distributors/check-limited", req -> {
            String rid = req.param("retailer_id");
            if (!known(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            List<String> ids = new ArrayList<>();
            for (String id : req.param("dist_ids").replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
            if (ids.isEmpty()) {
                return Backend.fail("Please select at least one distributor");
            }
            if (ids.size() > limit(b, rid)) {
                return Backend.fail("You can only select a maximum of " + limit(b, rid) + " priority distributors");
            }
            for (JsonObject c : connections(b, rid)) {
                c.addProperty("checked", ids.contains(c.get("distributor_id").getAsString()) ? "1" : "0");
            }
            return Backend.ok("Distributors updated");
        });
        b.on("POST", "retailer/connected-distributors/check", req -> {
            String rid = req.param("retailer_id");
            JsonObject c = known(b, req, rid) ? CartApi.connection(b, rid, req.param("distributor_id")) : null;
            if (c == null || !c.get("status").getAsString().equals("1")) {
                return Backend.fail("Distributor not connected");
            }
            boolean check = req.param("is_checked").equals("1");
            if (check && !Backend.str(c, "checked", "0").equals("1") && checked(b, rid).size() >= limit(b, rid)) {
                return Backend.fail("You can only select a maximum of " + limit(b, rid) + " priority distributors");
            }
            c.addProperty("checked", check ? "1" : "0");
            JsonArray ids = new JsonArray();
            for (String id : checked(b, rid)) {
                JsonObject o = new JsonObject();
                o.addProperty("dist_id", id);
                ids.add(o);
            }
            JsonObject o = Backend.ok(distName(b, c) + (check ? " selected" : " removed"));
            o.add("connected_distids", ids);
            return o;
        });
        b.on("POST", "retailer/connected-distributors/radiocheck", req -> {
            String rid = req.param("retailer_id");
            JsonObject c = known(b, req, rid) ? CartApi.connection(b, rid, req.param("distributor_id")) : null;
            if (c == null || !c.get("status").getAsString().equals("1")) {
                return Backend.fail("Distributor not connected");
            }
            for (JsonObject other : connections(b, rid)) {
                other.addProperty("radio_checked", other == c && req.param("is_radio_checked").equals("1") ? "1" : "0");
            }
            return Backend.ok(distName(b, c) + " selected");
        });
        b.on("POST", "retailer/(\\d+)/connected-distributors/change-rank", req -> {
            if (!known(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            List<JsonObject> order = new ArrayList<>();
            for (String id : req.all("dist_ids[]")) {
                JsonObject c = CartApi.connection(b, req.group(1), id);
                if (c != null && c.get("status").getAsString().equals("1") && !order.contains(c)) {
                    order.add(c);
                }
            }
            for (JsonObject c : connections(b, req.group(1))) {
                if (!order.contains(c)) {
                    order.add(c);
                }
            }
            for (int i = 0; i < order.size(); i++) {
                order.get(i).addProperty("rank", String.valueOf(i + 1));
            }
            return Backend.ok("Priority order saved");
        });
        b.on("POST", "retailer/distributor-disconnect", req -> {
            String rid = req.param("retailer_id");
            JsonObject c = known(b, req, rid) ? CartApi.connection(b, rid, req.param("distributor_id")) : null;
            if (c == null || !c.get("status").getAsString().equals("1")) {
                return Backend.fail("Distributor not connected");
            }
            c.addProperty("status", req.param("status").isEmpty() ? "2" : req.param("status"));
            c.addProperty("checked", "0");
            c.addProperty("radio_checked", "0");
            return Backend.ok("Disconnected from " + distName(b, c));
        });

        // Switches one draft line to another distributor's product.
        b.on("POST", "retailer/(\\d+)/new-orders/change-product/(\\d+)", req -> {
            JsonObject line = ownLine(b, req, req.group(2));
            JsonObject p = b.find("products", "id", req.param("product_id"));
            if (line == null || p == null) {
                return Backend.fail(line == null ? "Product not found in new order" : "Please select product");
            }
            if (!connected(b, req.group(1), p.get("distributor_id").getAsString())) {
                return Backend.fail("You are not connected to " + distName(b, p));
            }
            if (p.get("id").getAsString().equals(line.get("product_id").getAsString())) {
                return Backend.fail("The product is already from " + distName(b, p));
            }
            switchTo(line, base(line), p);
            return Backend.ok("Product changed to " + distName(b, p));
        });

        // Best schemes: each line with its base product, the best priced alternative, the chosen one and all alternatives.
        b.on("GET", "retailer/(\\d+)/new-orders/best-(?:scheme-recommendations-new|price-recommendations)", req -> {
            if (!known(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            JsonArray items = new JsonArray();
            for (JsonObject line : lines(b, req.group(1), null)) {
                if ((req.param("item_id").isEmpty() || line.get("id").getAsString().equals(req.param("item_id")))
                        && Backend.has(baseProduct(b, line).get("name").getAsString(), req.param("search_key"))) {
                    items.add(item(b, req.group(1), line, req.param("stock_check").equals("1")));
                }
            }
            JsonObject o = Backend.ok(items.size() + " items");
            o.add("items", Backend.page(items, req.param("page")));
            // BestSchemeBestPrice shows "Count: <lines with a better price>(<lines>)".
            o.addProperty("best_price_count", lines(b, req.group(1), null).stream().filter(l -> best(b, req.group(1), l) != null).count());
            o.addProperty("new_order_count", lines(b, req.group(1), null).size());
            return o;
        });
        b.on("GET", "retailer/(\\d+)/new-orders/best-(?:scheme-recommendations-new|price-recommendations)/get-all-mappings/(\\d+)", req -> {
            JsonObject line = ownLine(b, req, req.group(2));
            if (line == null) {
                return Backend.fail("Product not found in new order");
            }
            JsonArray items = new JsonArray();
            items.add(item(b, req.group(1), line, req.param("stock_check").equals("1")));
            JsonObject o = Backend.ok("1 item");
            o.add("items", items);
            return o;
        });
        b.on("POST", "retailer/(\\d+)/new-orders/(?:save-scheme-price-recommendations-new|best-price-recommendations/save-selected-product)", req -> {
            JsonObject line = ownLine(b, req, req.param("item_id"));
            String id = req.param("selected_product_id");
            if (line == null) {
                return Backend.fail("Product not found in new order");
            }
            JsonObject base = baseProduct(b, line);
            JsonObject chosen = null;
            for (JsonObject alt : alternatives(b, req.group(1), base, false)) {
                chosen = alt.get("id").getAsString().equals(id) ? alt : chosen;
            }
            if (!id.equals(base.get("id").getAsString()) && chosen == null) {
                return Backend.fail("Please select product");
            }
            switchTo(line, base.get("id").getAsString(), chosen == null ? base : chosen);
            return Backend.ok("Scheme saved for " + base.get("name").getAsString());
        });
        b.on("POST", "retailer/(\\d+)/new-orders/update-schemes", req -> {
            if (!known(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            int changed = 0;
            for (JsonObject line : lines(b, req.group(1), null)) {
                JsonObject best = best(b, req.group(1), line);
                if (best != null && !best.get("id").getAsString().equals(line.get("product_id").getAsString())) {
                    switchTo(line, base(line), best);
                    changed++;
                }
            }
            return Backend.ok(changed == 0 ? "Your new order already has the best schemes" : "Best schemes applied to " + changed + " products");
        });
        b.on("POST", "retailer/(\\d+)/new-orders/best-(?:scheme-recommendations-new|price-recommendations)/save-mapping", req -> {
            JsonObject p = b.find("products", "id", req.param("product_id"));
            JsonObject base = b.find("products", "id", req.param("base_product_id"));
            if (!known(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            if (p == null || base == null || p == base) {
                return Backend.fail("Please select product");
            }
            for (JsonObject alt : alternatives(b, req.group(1), base, false)) {
                if (alt == p) {
                    return Backend.fail(p.get("name").getAsString() + " of " + distName(b, p) + " is already mapped");
                }
            }
            JsonObject m = new JsonObject();
            m.addProperty("retailer_id", req.group(1));
            m.add("base_product_id", base.get("id"));
            m.add("product_id", p.get("id"));
            b.table("scheme_mappings").add(m);
            return Backend.ok(p.get("name").getAsString() + " mapped to " + base.get("name").getAsString());
        });
        b.on("POST", "retailer/(\\d+)/new-orders/best-price-recommendations/unmap", req -> {
            JsonObject m = mapping(b, req.group(1), req.param("base_product_id"), req.param("product_id"));
            if (!known(b, req, req.group(1)) || m == null) {
                return Backend.fail("Mapping not found");
            }
            b.table("scheme_mappings").remove(m);
            return Backend.ok("Mapping removed");
        });

        // The older best-price screens. BestSchemeBestPriceViewAll lists, for the draft lines of one product, every
        // alternative with its benefit; both screens apply their choices in one JSON upload, BestSchemeBestPrice as
        // [{itemID, productID}] and BestSchemeBestPriceViewAll as [{id, product_id}] (a draft line, the product it takes).
        b.on("GET", "retailer/(\\d+)/new-orders/best-scheme-mappings", req -> {
            if (!known(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            JsonArray data = new JsonArray();
            for (JsonObject line : lines(b, req.group(1), null)) {
                JsonObject base = baseProduct(b, line);
                if (!req.param("product_id").equals(base(line)) && !req.param("product_id").equals(line.get("product_id").getAsString())) {
                    continue;
                }
                JsonArray mapped = new JsonArray();
                for (JsonObject alt : alternatives(b, req.group(1), base, false)) {
                    JsonObject r = choice(b, base, alt, qty(line));
                    JsonObject d = b.find("distributors", "id", alt.get("distributor_id").getAsString());
                    r.add("id", line.get("id"));
                    r.add("product_name", base.get("name"));
                    r.add("pack", alt.get("pack_size"));
                    for (String field : new String[] {"manufacturer", "ptr"}) {
                        r.add(field, alt.get(field));
                    }
                    r.addProperty("offer", alt.get("offer").getAsString().isEmpty() ? "--" : alt.get("offer").getAsString());
                    r.addProperty("total", Backend.money(qty(line) * rate(alt)));
                    r.addProperty("benefit_amt", Backend.money(qty(line) * (unitRate(base, qty(line)) - unitRate(alt, qty(line)))));
                    r.add("dist_location", d.get("location"));
                    r.add("dist_city", d.get("city"));
                    r.add("owner_mobile", d.get("mobile"));
                    r.add("primary_contact", d.get("mobile"));
                    r.addProperty("additional_phones", Backend.str(d, "other_numbers", ""));
                    r.addProperty("show_dist_phone", "1");
                    if (Backend.has(alt.get("name").getAsString(), req.param("search_key"))) {
                        mapped.add(r);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("id", line.get("id"));
                o.add("mapped_products", Backend.page(mapped, req.param("page")));
                data.add(o);
            }
            return data.size() == 0 ? Backend.fail("Product not found in new order") : Backend.ok(data.size() + " items", data);
        });
        b.on("POST", "retailer/(\\d+)/new-orders/(?:save-best-price-recommendations|best-scheme-change-map-product)", req -> {
            if (!known(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            List<JsonObject[]> changes = new ArrayList<>();
            for (JsonElement e : com.google.gson.JsonParser.parseString(req.body.isEmpty() ? "[]" : req.body).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                JsonObject line = ownLine(b, req, Backend.str(c, "itemID", Backend.str(c, "id", "")));
                JsonObject p = b.find("products", "id", Backend.str(c, "productID", Backend.str(c, "product_id", "")));
                if (line == null) {
                    return Backend.fail("Product not found in new order");
                }
                if (p == null || p != baseProduct(b, line) && !alternatives(b, req.group(1), baseProduct(b, line), false).contains(p)) {
                    return Backend.fail("Please select product");
                }
                changes.add(new JsonObject[] {line, p});
            }
            if (changes.isEmpty()) {
                return Backend.fail("Please select product");
            }
            for (JsonObject[] c : changes) {
                switchTo(c[0], base(c[0]), c[1]);
            }
            return Backend.ok(changes.size() + " products changed in new order");
        });
    }

    /** The product search: the products whose name holds the term, of the distributors the request allows. */
    static Object search(Backend b, Backend.Req req) {
        String rid = req.group(1);
        if (!known(b, req, rid)) {
            return Backend.fail("Invalid user");
        }
        List<String> ids = new ArrayList<>();
        List<String> sent = new ArrayList<>(req.all("distributor_ids[]"));
        sent.addAll(req.all("distributor_ids"));
        for (String value : sent) {
            for (String id : value.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        String[] parts = req.param("term").split(",");
        String term = parts.length == 0 ? "" : parts[0].trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.table("products")) {
            JsonObject p = e.getAsJsonObject();
            String did = p.get("distributor_id").getAsString();
            JsonObject c = CartApi.connection(b, rid, did);
            boolean allowed = ids.isEmpty() ? connected(b, rid, did)
                    && (!req.param("dist_flag").equals("1") || Backend.str(c, "checked", "0").equals("1")) : ids.contains(did);
            String name = p.get("name").getAsString();
            boolean matches = !term.isEmpty() && Backend.has(name, term)
                    && (!req.param("first_word_exact_match").equals("1") || SearchApi.firstWord(name).equalsIgnoreCase(SearchApi.firstWord(term)))
                    && (req.param("no_stock_flag").equals("1") || Double.parseDouble(p.get("stock").getAsString()) > 0)
                    && (!req.param("scheme_flag").equals("1") || !p.get("offer").getAsString().isEmpty());
            for (int i = 1; i < parts.length; i++) {
                matches &= Backend.has(name + " " + p.get("pack_size").getAsString() + " " + p.get("manufacturer").getAsString(), parts[i]);
            }
            if (allowed && matches) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparing((JsonObject p) -> p.get("name").getAsString().toLowerCase(Locale.ROOT)).thenComparing(NewOrderApi::rate));
        JsonArray list = new JsonArray();
        for (JsonObject p : found) {
            list.add(SearchApi.row(b, rid, p));
        }
        if (req.param("short_book_id").isEmpty()) {
            return list;
        }
        JsonObject o = Backend.ok(list.size() + " products");
        o.add("product_search", list);
        o.add("duplicate_data", ShortageApi.duplicates(b, rid, req.param("short_book_id"), term, ""));
        return o;
    }

    /** The draft (or one distributor's part of it) as NewOrder and DistSummaryProducts read it. */
    static JsonObject draft(Backend b, String rid, String did, String page) {
        JsonArray rows = new JsonArray();
        double total = 0;
        double benefit = 0;
        for (JsonObject line : lines(b, rid, did)) {
            JsonObject r = lineRow(b, rid, line);
            total += Double.parseDouble(r.get("total").getAsString());
            benefit += Double.parseDouble(r.get("benefit_amt").getAsString());
            rows.add(r);
        }
        JsonObject o = Backend.ok(rows.size() + " products");
        o.add("new_orders", Backend.page(rows, page));
        o.addProperty("total_no_of_products", String.valueOf(rows.size()));
        o.addProperty("order_grand_total", Backend.money(total));
        o.addProperty("benefit_total", Backend.money(benefit));
        o.addProperty("connected_dist_limit", String.valueOf(limit(b, rid)));
        o.add("priority_distributors", priority(b, rid));
        return o;
    }

    /** A draft line with its product's and distributor's fields. */
    static JsonObject lineRow(Backend b, String rid, JsonObject line) {
        JsonObject p = product(b, line);
        JsonObject d = b.find("distributors", "id", p.get("distributor_id").getAsString());
        JsonObject base = baseProduct(b, line);
        int qty = qty(line);
        String offer = p.get("offer").getAsString();
        JsonObject o = new JsonObject();
        o.add("id", line.get("id"));
        o.add("product_id", p.get("id"));
        for (String field : new String[] {"name", "pack_size", "manufacturer", "rate", "ptr", "mrp"}) {
            o.add(field, p.get(field));
        }
        o.addProperty("offer", offer.isEmpty() ? "--" : offer);
        o.addProperty("quantity", String.valueOf(qty));
        o.addProperty("free_qty", String.valueOf(CartApi.free(offer, qty)));
        o.addProperty("total", Backend.money(qty * rate(p)));
        o.add("stock_limit", p.get("stock"));
        o.addProperty("display_stock", "1");
        o.addProperty("page_flag", "1");
        o.add("distributor", d.get("name"));
        o.add("distributor_id", d.get("id"));
        o.add("dist_location", d.get("location"));
        o.add("dist_city", d.get("city"));
        o.add("owner_mobile", d.get("mobile"));
        o.add("primary_contact", d.get("mobile"));
        o.addProperty("additional_phones", Backend.str(d, "other_numbers", ""));
        o.addProperty("show_dist_phone", "1");
        o.addProperty("billing_on", Backend.str(d, "billing_on", "rate"));
        for (String field : new String[] {"close_from", "close_to", "close_text"}) {
            o.addProperty(field, Backend.str(d, field, ""));
        }
        o.addProperty("close_status", Backend.str(d, "close_status", "0"));
        if (base == p) {
            o.addProperty("original_product", "null");
            o.addProperty("benefit_amt", "0");
        } else {
            JsonObject orig = new JsonObject();
            for (String field : new String[] {"name", "pack_size", "stock", "mrp", "rate"}) {
                orig.add(field, base.get(field));
            }
            orig.addProperty("dist_name", distName(b, base));
            orig.addProperty("scheme_quantity", scheme(base)[0]);
            orig.addProperty("scheme_free", scheme(base)[1]);
            orig.addProperty("display_stock", "1");
            o.addProperty("original_product", orig.toString());
            o.addProperty("benefit_amt", Backend.money(qty * (unitRate(base, qty) - unitRate(p, qty))));
        }
        // 1: no other distributor has it; 2: alternatives to look at; 3: the line already took one.
        o.addProperty("scheme_icon_display", alternatives(b, rid, base, false).isEmpty() ? "1" : base == p ? "2" : "3");
        return o;
    }

    /** One best-scheme item: the line's base product, its best priced alternative, the chosen one, all alternatives. */
    static JsonObject item(Backend b, String rid, JsonObject line, boolean inStockOnly) {
        JsonObject base = baseProduct(b, line);
        JsonObject p = product(b, line);
        int qty = qty(line);
        JsonObject o = choice(b, base, base, qty);
        o.add("id", line.get("id"));
        o.add("product_id", p.get("id"));
        o.add("original_prod_id", base.get("id"));
        o.add("product_name", base.get("name"));
        JsonObject best = best(b, rid, line);
        o.add("best_price_item", best == null ? JsonNull.INSTANCE : choice(b, base, best, qty));
        o.add("selected_item", p == base ? JsonNull.INSTANCE : choice(b, base, p, qty));
        JsonArray mapped = new JsonArray();
        for (JsonObject alt : alternatives(b, rid, base, inStockOnly)) {
            mapped.add(choice(b, base, alt, qty));
        }
        o.add("mapped_products", mapped);
        return o;
    }

    /** A product offered for the base product at the line's quantity, with its scheme and benefit. */
    static JsonObject choice(Backend b, JsonObject base, JsonObject p, int qty) {
        JsonObject o = new JsonObject();
        o.add("product_id", p.get("id"));
        o.add("mapped_name", p.get("name"));
        o.add("pack_size", p.get("pack_size"));
        o.addProperty("distributor_name", distName(b, p));
        o.add("distributor_id", p.get("distributor_id"));
        o.add("rate", p.get("rate"));
        o.add("mrp", p.get("mrp"));
        o.addProperty("unit_rate", Backend.money(unitRate(p, qty)));
        o.add("stock", p.get("stock"));
        o.addProperty("display_stock", "1");
        o.addProperty("mapping_type", mapping(b, null, base.get("id").getAsString(), p.get("id").getAsString()) == null ? "0" : "1");
        o.addProperty("scheme_quantity", scheme(p)[0]);
        o.addProperty("scheme_free", scheme(p)[1]);
        o.addProperty("quantity", String.valueOf(qty));
        o.addProperty("free_qty", String.valueOf(CartApi.free(p.get("offer").getAsString(), qty)));
        double baseRate = unitRate(base, qty);
        o.addProperty("bnf_percentage", Backend.money((baseRate - unitRate(p, qty)) * 100 / baseRate));
        return o;
    }

    /** Other connected distributors' products of the same name, and the retailer's manual mappings. */
    static List<JsonObject> alternatives(Backend b, String rid, JsonObject base, boolean inStockOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.table("products")) {
            JsonObject p = e.getAsJsonObject();
            boolean mapped = p.get("name").getAsString().equalsIgnoreCase(base.get("name").getAsString())
                    || mapping(b, rid, base.get("id").getAsString(), p.get("id").getAsString()) != null;
            if (p != base && mapped && connected(b, rid, p.get("distributor_id").getAsString())
                    && (!inStockOnly || Double.parseDouble(p.get("stock").getAsString()) > 0)) {
                list.add(p);
            }
        }
        return list;
    }

    /** The in-stock product (base or alternative) with the lowest unit rate at the line's quantity, when cheaper than the base. */
    static JsonObject best(Backend b, String rid, JsonObject line) {
        JsonObject base = baseProduct(b, line);
        int qty = qty(line);
        JsonObject best = null;
        for (JsonObject p : alternatives(b, rid, base, true)) {
            if (Double.parseDouble(p.get("stock").getAsString()) >= qty && unitRate(p, qty) < unitRate(best == null ? base : best, qty)) {
                best = p;
            }
        }
        return best;
    }

    static JsonObject mapping(Backend b, String rid, String baseId, String productId) {
        for (JsonElement e : b.table("scheme_mappings")) {
            JsonObject m = e.getAsJsonObject();
            if ((rid == null || m.get("retailer_id").getAsString().equals(rid))
                    && m.get("base_product_id").getAsString().equals(baseId) && m.get("product_id").getAsString().equals(productId)) {
                return m;
            }
        }
        return null;
    }

    /** Moves the line to the product, remembering the base product it was first added as. */
    static void switchTo(JsonObject line, String baseId, JsonObject p) {
        line.addProperty("product_id", p.get("id").getAsString());
        line.addProperty("distributor_id", p.get("distributor_id").getAsString());
        if (baseId.equals(p.get("id").getAsString())) {
            line.remove("original_product_id");
        } else {
            line.addProperty("original_product_id", baseId);
        }
    }

    static Object toCart(Backend b, Backend.Req req, String rid, String did) {
        if (!known(b, req, rid)) {
            return Backend.fail("Invalid user");
        }
        List<JsonObject> lines = lines(b, rid, did);
        if (lines.isEmpty()) {
            return Backend.fail("No products in new order");
        }
        List<String> dists = new ArrayList<>();
        for (JsonObject line : lines) {
            ShortageApi.addLine(b, "cart", rid, product(b, line), String.valueOf(qty(line)));
            b.table("new_order").remove(line);
            if (!dists.contains(line.get("distributor_id").getAsString())) {
                dists.add(line.get("distributor_id").getAsString());
            }
        }
        JsonObject o = Backend.ok(lines.size() + " products added to cart\\nfrom " + dists.size() + " distributors");
        o.addProperty("cart_count", String.valueOf(ShortageApi.rows(b, "cart", rid).size()));
        return o;
    }

    /** The retailer's connected distributors in priority order, as the app's distributor lists read them. */
    static JsonArray priority(Backend b, String rid) {
        JsonArray list = new JsonArray();
        String radio = null;
        for (JsonObject c : connections(b, rid)) {
            radio = radio == null || Backend.str(c, "radio_checked", "0").equals("1") ? c.get("distributor_id").getAsString() : radio;
        }
        for (JsonObject c : connections(b, rid)) {
            JsonObject d = b.find("distributors", "id", c.get("distributor_id").getAsString());
            JsonObject r = new JsonObject();
            r.add("distributor_id", d.get("id"));
            r.add("distributor_name", d.get("name"));
            r.add("dist_location", d.get("location"));
            r.add("dist_city", d.get("city"));
            r.addProperty("rank", Backend.str(c, "rank", ""));
            r.addProperty("is_checked", Backend.str(c, "checked", "0"));
            r.addProperty("is_radio_checked", d.get("id").getAsString().equals(radio) ? "1" : "0");
            for (String field : new String[] {"close_from", "close_to", "close_text"}) {
                r.addProperty(field, Backend.str(d, field, ""));
            }
            r.addProperty("close_status", Backend.str(d, "close_status", "0"));
            list.add(r);
        }
        return list;
    }

    /** The retailer's connected (status 1) connections by rank. */
    static List<JsonObject> connections(Backend b, String rid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.table("connections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("retailer_id").getAsString().equals(rid) && c.get("status").getAsString().equals("1")) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> Integer.parseInt(Backend.str(c, "rank", "99"))));
        return list;
    }

    static List<String> checked(Backend b, String rid) {
        List<String> ids = new ArrayList<>();
        for (JsonObject c : connections(b, rid)) {
            if (Backend.str(c, "checked", "0").equals("1")) {
                ids.add(c.get("distributor_id").getAsString());
            }
        }
        return ids;
    }

    static int limit(Backend b, String rid) {
        return Integer.parseInt(Backend.str(b.find("retailers", "id", rid), "connected_dist_limit", "3"));
    }

    static boolean connected(Backend b, String rid, String did) {
        JsonObject c = CartApi.connection(b, rid, did);
        return c != null && c.get("status").getAsString().equals("1");
    }

    /** The distributors with draft lines, by name. */
    static List<JsonObject> usedDistributors(Backend b, String rid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject line : lines(b, rid, null)) {
            JsonObject d = b.find("distributors", "id", line.get("distributor_id").getAsString());
            if (!list.contains(d)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The retailer's draft lines (of one distributor when did is not null), by distributor and product name. */
    static List<JsonObject> lines(Backend b, String rid, String did) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject line : ShortageApi.rows(b, "new_order", rid)) {
            if (did == null || line.get("distributor_id").getAsString().equals(did)) {
                list.add(line);
            }
        }
        list.sort(Comparator.comparing((JsonObject l) -> distName(b, product(b, l))).thenComparing(l -> product(b, l).get("name").getAsString()));
        return list;
    }

    /** The draft line of that id when it belongs to the user's retailer, or null. */
    static JsonObject ownLine(Backend b, Backend.Req req, String id) {
        JsonObject line = b.find("new_order", "id", id);
        return line != null && known(b, req, line.get("retailer_id").getAsString()) ? line : null;
    }

    /** The request's user_id when it is an active user. */
    static JsonObject user(Backend b, Backend.Req req) {
        JsonObject user = b.find("users", "id", req.param("user_id"));
        return user != null && user.get("status").getAsString().equals("1") ? user : null;
    }

    static boolean known(Backend b, Backend.Req req, String rid) {
        JsonObject user = user(b, req);
        return user != null && user.get("retailer_id").getAsString().equals(rid);
    }

    static JsonObject error(String message, String type) {
        JsonObject o = Backend.fail(message);
        o.addProperty("error_type", type);
        return o;
    }

    static JsonObject product(Backend b, JsonObject line) {
        return b.find("products", "id", line.get("product_id").getAsString());
    }

    static String base(JsonObject line) {
        return Backend.str(line, "original_product_id", line.get("product_id").getAsString());
    }

    static JsonObject baseProduct(Backend b, JsonObject line) {
        return b.find("products", "id", base(line));
    }

    static String distName(Backend b, JsonObject productOrConnection) {
        return b.find("distributors", "id", productOrConnection.get("distributor_id").getAsString()).get("name").getAsString();
    }

    static int qty(JsonObject line) {
        return (int) Double.parseDouble(line.get("quantity").getAsString());
    }

    static double rate(JsonObject p) {
        return Double.parseDouble(p.get("rate").getAsString());
    }

    /** What one unit costs with the product's scheme at that quantity (free units lower it). */
    static double unitRate(JsonObject p, int qty) {
        return qty <= 0 ? rate(p) : rate(p) * qty / (qty + CartApi.free(p.get("offer").getAsString(), qty));
    }

    /** The scheme's quantity and free units, "0" and "0" without one. */
    static String[] scheme(JsonObject p) {
        String[] parts = p.get("offer").getAsString().split("\\+");
        return parts.length == 2 ? new String[] {parts[0].trim(), parts[1].trim()} : new String[] {"0", "0"};
    }

    /** The whole number sent, or 0 when it is not one. */
    static int wholeNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
