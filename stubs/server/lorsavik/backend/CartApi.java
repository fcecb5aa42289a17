package lorsavik.backend;

import static lorsavik.backend.Backend.money;
import static lorsavik.backend.Backend.ownRetailer;
import static lorsavik.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend replacement, cart and placing orders endpoints. Cart lines are {id, retailer_id, product_id,
 * distributor_id, quantity, locked}; placing turns a distributor's unlocked lines into an order
 * {id, retailer_id, distributor_id, order_no, date, status_id, status, products:[...]} plus the fields
 * the order screens read. Its own tables (seed-cart.json): salesreps, cart_comments.
 */
class CartApi {

    static void register(Backend b) throws IOException {
        b.seed("/seed-cart.json");

        // REVIEW_ORDER + rid: the cart grouped by distributor.
        b.on("POST", "retailer/cart/review/(\\d+)", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            Map<String, List<JsonObject>> byDist = linesByDist(b, rid);
            JsonArray dists = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : byDist.entrySet()) {
                dists.add(distributorRow(b, rid, e.getKey(), e.getValue()));
            }
            JsonObject o = Backend.ok("Cart");
            o.addProperty("cart_count", String.valueOf(cartLines(b, rid).size()));
            o.addProperty("verified_status", str(b.find("retailers", "id", rid), "verified", "0"));
            o.add("distributors", dists);
            return o;
        });

        // REVIEW_ORDER + rid/did: one distributor's lines, a page at a time.
        b.on("POST", "retailer/cart/review/(\\d+)/(\\d+)", req -> {
            String rid = req.group(1);
            String did = req.group(2);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            List<JsonObject> lines = linesByDist(b, rid).getOrDefault(did, new ArrayList<>());
            int page = req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page"));
            JsonArray products = new JsonArray();
            double total = 0;
            for (int i = 0; i < lines.size(); i++) {
                JsonObject row = lineRow(b, lines.get(i));
                total += Double.parseDouble(row.get("total").getAsString());
                if (i >= (page - 1) * Backend.PAGE && i < page * Backend.PAGE) {
                    products.add(row);
                }
            }
            JsonObject o = Backend.ok("Cart");
            o.add("distributor_products", products);
            o.addProperty("order_total", money(total));
            o.addProperty("items_count", String.valueOf(lines.size()));
            return o;
        });

        // UPDATE_CART_PRODUCT_QTY_URL + line id / quantity.
        b.on("POST", "retailer/cart/update-quantity/(\\d+)/([^/]+)", req -> {
            JsonObject line = ownLine(b, req, req.group(1));
            if (line == null) {
                return Backend.fail("Product not found in the cart");
            }
            double qty;
            try {
                qty = Double.parseDouble(req.group(2));
            } catch (NumberFormatException e) {
                qty = 0;
            }
            if (qty < 1) {
                return Backend.fail("Please enter valid quantity");
            }
            line.addProperty("quantity", String.valueOf((int) qty));
            return Backend.ok("Quantity updated");
        });

        // DELETE_CART_PRODUCT_QTY_URL + line id.
        b.on("POST", "retailer/cart/delete-product/(\\d+)", req -> {
            JsonObject line = ownLine(b, req, req.group(1));
            if (line == null) {
                return Backend.fail("Product not found in the cart");
            }
            b.table("cart").remove(line);
            return Backend.ok("Product removed from the cart");
        });

        // R/{rid} + deleteCartDistributorProducts + did.
        b.on("POST", "retailer/(\\d+)/cart/delete-dist-products/(\\d+)", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            List<JsonObject> lines = linesByDist(b, rid).get(req.group(2));
            if (lines == null) {
                return Backend.fail("No products of this distributor in the cart");
            }
            for (JsonObject line : lines) {
                b.table("cart").remove(line);
            }
            return Backend.ok("Products removed from the cart");
        });

        // R/{rid} + searchCartProducts: cart lines whose product name holds the term.
        b.on("GET", "retailer/(\\d+)/cart-products-autocomplete", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            String term = req.param("term").trim().toLowerCase(Locale.ROOT);
            JsonArray data = new JsonArray();
            for (JsonObject line : cartLines(b, rid)) {
                JsonObject p = b.find("products", "id", line.get("product_id").getAsString());
                if (!p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(term)) {
                    continue;
                }
                JsonObject d = b.find("distributors", "id", p.get("distributor_id").getAsString());
                JsonObject row = lineRow(b, line);
                JsonObject o = new JsonObject();
                o.add("id", row.get("id"));
                o.add("product_id", row.get("product_id"));
                o.add("value", p.get("name"));
                o.add("pack_size", p.get("pack_size"));
                o.add("distributor", d.get("name"));
                o.add("distributor_id", d.get("id"));
                o.add("distributor_status_id", connectionStatus(b, rid, d.get("id").getAsString()));
                o.add("quantity", row.get("quantity"));
                o.add("dist_location", d.get("location"));
                o.add("dist_city", d.get("city"));
                o.add("manufacturer", p.get("manufacturer"));
                o.add("offer", row.get("offer"));
                o.add("ptr", p.get("ptr"));
                o.add("mrp", p.get("mrp"));
                o.add("stock_limit", p.get("stock"));
                o.add("free_quantity", row.get("free_qty"));
                o.add("net_rate", p.get("rate"));
                o.add("total", row.get("total"));
                o.addProperty("page_flag", "cart");
                o.addProperty("display_stock", "1");
                o.addProperty("datetime", str(line, "created_at", ""));
                data.add(o);
            }
            return Backend.ok("Cart products", data);
        });

        // Retrofit cartAddComment: the comment sent with the distributor's next order ("" deletes it).
        b.on("POST", "retailer/cart/add-update-comment/(\\d+)/(\\d+)", req -> {
            String rid = req.group(1);
            String did = req.group(2);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            if (!linesByDist(b, rid).containsKey(did)) {
                return Backend.fail("No products of this distributor in the cart");
            }
            JsonObject c = comment(b, rid, did);
            String text = req.param("comment").trim();
            if (c == null) {
                c = new JsonObject();
                c.addProperty("retailer_id", rid);
                c.addProperty("distributor_id", did);
                b.table("cart_comments").add(c);
            }
            c.addProperty("comment", text);
            return Backend.ok(text.isEmpty() ? "Comment deleted" : "Comment saved");
        });

        // PLACE_ORDER + rid/did.
        b.on("POST", "retailer/place-order/(\\d+)/(\\d+)", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            if (!str(b.find("retailers", "id", rid), "verified", "0").equals("1")) {
                return Backend.fail("Your account is not verified yet");
            }
            String error = place(b, rid, req.group(2), req.param("user_id"));
            return error == null ? Backend.ok("Order placed successfully") : Backend.fail(error);
        });

        // PLACE_ALL_ORDER + rid: dist_checked "101, 102"; answers what was placed and what was not.
        b.on("POST", "retailer/place-all-orders/(\\d+)", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            if (!str(b.find("retailers", "id", rid), "verified", "0").equals("1")) {
                return Backend.fail("Your account is not verified yet");
            }
            JsonArray errors = new JsonArray();
            JsonArray placed = new JsonArray();
            for (String did : req.param("dist_checked").split(",")) {
                did = did.trim();
                if (did.isEmpty()) {
                    continue;
                }
                JsonObject d = b.find("distributors", "id", did);
                String name = d == null ? did : d.get("name").getAsString();
                String error = d == null ? "Distributor not found" : place(b, rid, did, req.param("user_id"));
                JsonObject o = new JsonObject();
                o.addProperty("distributor_id", did);
                o.addProperty("distributor_name", name);
                if (error == null) {
                    o.addProperty("msg", "Order placed");
                    placed.add(o);
                } else {
                    o.addProperty("msg", "Order not placed");
                    o.addProperty("error", error);
                    errors.add(o);
                }
            }
            if (placed.size() == 0 && errors.size() == 0) {
                return Backend.fail("No distributor selected");
            }
            JsonObject o = Backend.ok(placed.size() + " of " + (placed.size() + errors.size()) + " orders placed");
            o.add("errors", errors);
            o.add("placed", placed);
            return o;
        });

        // lockProduct: hold (locked 1) or release (0) the retailer's cart line of a product.
        b.on("POST", "retailer/cart/lock-unlock-product", req -> {
            String rid = req.param("retailer_id");
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            String locked = req.param("locked").equals("1") ? "1" : "0";
            boolean found = false;
            for (JsonObject line : cartLines(b, rid)) {
                if (line.get("product_id").getAsString().equals(req.param("product_id"))) {
                    line.addProperty("locked", locked);
                    found = true;
                }
            }
            if (!found) {
                return Backend.fail("Product not found in the cart");
            }
            return Backend.ok(locked.equals("1") ? "Product is on hold" : "Product released");
        });

        // R/{rid} + changeCartProduct + line id: the line takes another product (maybe another distributor's).
        b.on("POST", "retailer/(\\d+)/cart/change-product/(\\d+)", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            JsonObject line = ownLine(b, req, req.group(2));
            JsonObject p = b.find("products", "id", req.param("product_id"));
            if (line == null) {
                return Backend.fail("Product not found in the cart");
            }
            if (p == null) {
                return Backend.fail("Please select product");
            }
            for (JsonObject other : cartLines(b, rid)) {
                if (other != line && other.get("product_id").getAsString().equals(p.get("id").getAsString())) {
                    return Backend.fail("This product is already in the cart");
                }
            }
            line.addProperty("product_id", p.get("id").getAsString());
            line.addProperty("distributor_id", p.get("distributor_id").getAsString());
            line.addProperty("locked", "0");
            return Backend.ok("Product changed");
        });

        // addProductToCartURL + rid: adds the quantity to the cart (to the line of that product if any).
        b.on("POST", "retailer/cart/add-product/(\\d+)", req -> {
            String rid = req.group(1);
            if (!ownRetailer(b, req, rid)) {
                return Backend.fail("Invalid user");
            }
            JsonObject p = b.find("products", "id", req.param("product_id"));
            int qty;
            try {
                qty = Integer.parseInt(req.param("quantity").trim());
            } catch (NumberFormatException e) {
                qty = 0;
            }
            // error_type, which Schemes and CompanyWiseProducts read on a refusal: "1" closes the popup, "2" keeps it.
            if (p == null) {
                return NewOrderApi.error("Product not found", "1");
            }
            if (qty < 1) {
                return NewOrderApi.error("Please enter valid quantity", "2");
            }
            if (Double.parseDouble(p.get("stock").getAsString()) <= 0) {
                return NewOrderApi.error("Product is out of stock", "2");
            }
            JsonObject line = null;
            for (JsonObject l : cartLines(b, rid)) {
                if (l.get("product_id").getAsString().equals(p.get("id").getAsString())) {
                    line = l;
                }
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", b.nextId("cart"));
                line.addProperty("retailer_id", rid);
                line.addProperty("product_id", p.get("id").getAsString());
                line.addProperty("distributor_id", p.get("distributor_id").getAsString());
                line.addProperty("quantity", "0");
                line.addProperty("locked", "0");
                b.table("cart").add(line);
            }
            line.addProperty("quantity", String.valueOf(Integer.parseInt(line.get("quantity").getAsString()) + qty));
            JsonObject o = Backend.ok("Product added to the cart");
            o.addProperty("cart_count", String.valueOf(cartLines(b, rid).size()));
            return o;
        });

        // R/{rid} + getSalesRepsList + did: the distributor's sales reps.
        b.on("GET", "retailer/(\\d+)/salesreps/(\\d+)", req -> {
            if (!ownRetailer(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            JsonArray reps = new JsonArray();
            for (JsonElement e : b.table("salesreps")) {
                if (e.getAsJsonObject().get("distributor_id").getAsString().equals(req.group(2))) {
                    reps.add(e);
                }
            }
            JsonObject o = Backend.ok("Sales reps");
            o.add("distributors", reps);
            return o;
        });

        // addOREditSalesRepURL: counter_sale 1, or the sales rep who takes the retailer's orders.
        b.on("POST", "retailer/addedit-salesrep", req -> {
            JsonObject c = connection(b, req.param("retailer_id"), req.param("distributor_id"));
            if (!ownRetailer(b, req, req.param("retailer_id")) || c == null) {
                return Backend.fail("Not connected to this distributor");
            }
            if (req.param("counter_sale").equals("1")) {
                setRep(c, "1", null);
                return Backend.ok("Counter sale saved");
            }
            JsonObject rep = b.find("salesreps", "id", req.param("salesrep_user_id"));
            if (rep == null || !rep.get("distributor_id").getAsString().equals(req.param("distributor_id"))) {
                return Backend.fail("Please select salesRep");
            }
            setRep(c, "0", rep);
            return Backend.ok("Sales rep saved");
        });

        // removeSalesRepURL.
        b.on("POST", "retailer/remove-salesrep", req -> {
            JsonObject c = connection(b, req.param("retailer_id"), req.param("distributor_id"));
            if (!ownRetailer(b, req, req.param("retailer_id")) || c == null) {
                return Backend.fail("Not connected to this distributor");
            }
            setRep(c, "0", null);
            return Backend.ok("Sales rep removed");
        });

        // addDistPartyCodeURL: the retailer's customer code at the distributor (party_codes, DistributorsApi,
        // tell whose it is).
        b.on("POST", "retailer/add-distributor-partycode", req -> {
            JsonObject c = connection(b, req.param("retailer_id"), req.param("distributor_id"));
            if (!ownRetailer(b, req, req.param("retailer_id")) || c == null) {
                return Backend.fail("Not connected to this distributor");
            }
            if (req.param("party_code").trim().isEmpty()) {
                return Backend.fail("Please enter party code");
            }
            c.addProperty("party_code", req.param("party_code").trim());
            return Backend.ok("Party code saved");
        });
    }

    /** The cart line of that id when it belongs to the user's retailer, or null. */
    static JsonObject ownLine(Backend b, Backend.Req req, String id) {
        JsonObject line = b.find("cart", "id", id);
        return line != null && ownRetailer(b, req, line.get("retailer_id").getAsString()) ? line : null;
    }

    static List<JsonObject> cartLines(Backend b, String rid) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : b.table("cart")) {
            if (e.getAsJsonObject().get("retailer_id").getAsString().equals(rid)) {
                lines.add(e.getAsJsonObject());
            }
        }
        return lines;
    }

    static Map<String, List<JsonObject>> linesByDist(Backend b, String rid) {
        Map<String, List<JsonObject>> map = new LinkedHashMap<>();
        for (JsonObject line : cartLines(b, rid)) {
            map.computeIfAbsent(line.get("distributor_id").getAsString(), k -> new ArrayList<>()).add(line);
        }
        return map;
    }

    static JsonObject connection(Backend b, String rid, String did) {
        for (JsonElement e : b.table("connections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("retailer_id").getAsString().equals(rid) && c.get("distributor_id").getAsString().equals(did)) {
                return c;
            }
        }
        return null;
    }

    /** The connection status as the app reads it: null when there is no connection at all. */
    static JsonElement connectionStatus(Backend b, String rid, String did) {
        JsonObject c = connection(b, rid, did);
        return c == null ? JsonNull.INSTANCE : c.get("status");
    }

    static JsonObject comment(Backend b, String rid, String did) {
        for (JsonElement e : b.table("cart_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("retailer_id").getAsString().equals(rid) && c.get("distributor_id").getAsString().equals(did)) {
                return c;
            }
        }
        return null;
    }

    static void setRep(JsonObject c, String counterSale, JsonObject rep) {
        c.addProperty("counter_sale", counterSale);
        c.addProperty("salesrep_user_id", rep == null ? "" : rep.get("id").getAsString());
        c.addProperty("salesrep_name", rep == null ? "" : rep.get("name").getAsString());
        c.addProperty("salesrep_mobile", rep == null ? "" : rep.get("mobile").getAsString());
    }

    /** Free units of an offer such as "10+1" for the quantity. */
    static int free(String offer, int qty) {
        String[] parts = offer.split("\\+");
        try {
            return parts.length == 2 ? qty / Integer.parseInt(parts[0].trim()) * Integer.parseInt(parts[1].trim()) : 0;
        } catch (NumberFormatException | ArithmeticException e) {
            return 0;
        }
    }

    /** A cart line with its product's fields, as MyCartDetails reads it. */
    static JsonObject lineRow(Backend b, JsonObject line) {
        JsonObject p = b.find("products", "id", line.get("product_id").getAsString());
        JsonObject d = b.find("distributors", "id", p.get("distributor_id").getAsString());
        int qty = (int) Double.parseDouble(line.get("quantity").getAsString());
        String offer = p.get("offer").getAsString();
        JsonObject o = new JsonObject();
        o.add("id", line.get("id"));
        o.add("product_id", p.get("id"));
        o.add("name", p.get("name"));
        o.add("pack_size", p.get("pack_size"));
        o.add("manufacturer", p.get("manufacturer"));
        o.add("rate", p.get("rate"));
        o.add("ptr", p.get("ptr"));
        o.add("mrp", p.get("mrp"));
        o.addProperty("offer", offer.isEmpty() ? "--" : offer);
        o.add("stock", p.get("stock"));
        o.addProperty("display_stock", "1");
        o.addProperty("billing_on", str(p, "billing_on", "ptr"));
        o.addProperty("quantity", String.valueOf(qty));
        o.addProperty("free_qty", String.valueOf(free(offer, qty)));
        o.addProperty("total", money(qty * Double.parseDouble(p.get("rate").getAsString())));
        o.addProperty("locked", str(line, "locked", "0"));
        o.add("distributor_name", d.get("name"));
        return o;
    }

    /** One distributor's row of the cart review. */
    static JsonObject distributorRow(Backend b, String rid, String did, List<JsonObject> lines) {
        JsonObject d = b.find("distributors", "id", did);
        JsonObject c = connection(b, rid, did);
        double total = 0;
        for (JsonObject line : lines) {
            total += Double.parseDouble(lineRow(b, line).get("total").getAsString());
        }
        JsonElement status = connectionStatus(b, rid, did);
        JsonObject o = new JsonObject();
        o.addProperty("distributor_id", did);
        o.add("distributor_name", d.get("name"));
        o.add("connection_status", status);
        o.addProperty("status_name", status.isJsonNull() ? "Not connected"
                : status.getAsString().equals("1") ? "Connected" : status.getAsString().equals("0") ? "Request sent" : "Disconnected");
        o.addProperty("total", money(total));
        o.addProperty("total_product", String.valueOf(lines.size()));
        o.addProperty("salesrep_user_id", str(c, "salesrep_user_id", ""));
        o.addProperty("sales_rep_name", str(c, "salesrep_name", ""));
        o.addProperty("sales_rep_mobile", str(c, "salesrep_mobile", ""));
        o.addProperty("counter_sale", str(c, "counter_sale", "0"));
        String party = c == null ? null : DistributorsApi.partyName(b, c);
        o.add("party_name", party == null ? JsonNull.INSTANCE : new JsonPrimitive(party));
        o.addProperty("party_code", str(c, "party_code", ""));
        o.add("owner_mobile", d.get("mobile"));
        o.add("primary_contact", d.get("mobile"));
        o.addProperty("additional_phones", str(d, "other_numbers", ""));
        o.addProperty("show_dist_phone", "1");
        o.addProperty("minimum_order_amt", str(d, "minimum_order_amt", "0"));
        o.addProperty("distributor_status", str(d, "status", "1"));
        o.addProperty("dist_is_locked", str(c, "locked", "0"));
        o.addProperty("dist_is_disabled", str(d, "disabled", "0"));
        o.addProperty("additional_info", str(comment(b, rid, did), "comment", ""));
        o.addProperty("close_status", str(d, "close_status", "0"));
        o.addProperty("close_from", str(d, "close_from", ""));
        o.addProperty("close_to", str(d, "close_to", ""));
        o.addProperty("close_text", str(d, "close_text", ""));
        return o;
    }

    /**
     * Turns the retailer's unlocked cart lines of the distributor into an order; held lines stay.
     * Returns null when placed, otherwise why not.
     */
    static String place(Backend b, String rid, String did, String userId) {
        JsonObject d = b.find("distributors", "id", did);
        JsonObject c = connection(b, rid, did);
        if (c == null || !c.get("status").getAsString().equals("1")) {
            return "Not connected to " + d.get("name").getAsString();
        }
        if (str(d, "status", "1").equals("0") || str(c, "locked", "0").equals("1") || str(d, "disabled", "0").equals("1")) {
            return "Please contact the distributor";
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : linesByDist(b, rid).getOrDefault(did, new ArrayList<>())) {
            if (!str(line, "locked", "0").equals("1")) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return "No products to order";
        }
        String id = b.nextId("orders");
        JsonArray products = new JsonArray();
        double total = 0;
        for (int i = 0; i < lines.size(); i++) {
            JsonObject row = lineRow(b, lines.get(i));
            total += Double.parseDouble(row.get("total").getAsString());
            JsonObject p = new JsonObject();
            p.addProperty("order_product_id", id + "0" + (i + 1));
            p.add("product_id", row.get("product_id"));
            p.add("product_name", row.get("name"));
            p.add("pack_size", row.get("pack_size"));
            p.add("manufacturer", row.get("manufacturer"));
            p.add("quantity", row.get("quantity"));
            p.add("free_qty", row.get("free_qty"));
            p.addProperty("billed_qty", "0");
            p.addProperty("billed_free", "0");
            p.add("rate", row.get("rate"));
            p.add("ptr", row.get("ptr"));
            p.add("mrp", row.get("mrp"));
            p.add("offer", row.get("offer"));
            p.add("total", row.get("total"));
            p.addProperty("display_stock", "1");
            products.add(p);
        }
        double minimum = Double.parseDouble(str(d, "minimum_order_amt", "0"));
        if (total < minimum) {
            return "Minimum order value is " + money(minimum);
        }
        Date now = new Date();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("retailer_id", rid);
        order.addProperty("distributor_id", did);
        order.addProperty("user_id", userId);
        order.addProperty("order_no", "ORD" + (1000 + Integer.parseInt(id)));
        order.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
        order.addProperty("status_id", "1");
        order.addProperty("status", "Placed");
        order.addProperty("total", money(total));
        order.addProperty("no_of_products", String.valueOf(lines.size()));
        order.add("distributor_name", d.get("name"));
        order.addProperty("additional_info", str(comment(b, rid, did), "comment", ""));
        order.addProperty("salesrep_name", str(c, "salesrep_name", ""));
        order.addProperty("counter_sale", str(c, "counter_sale", "0"));
        order.add("products", products);
        b.table("orders").add(order);
        for (JsonObject line : lines) {
            b.table("cart").remove(line);
        }
        JsonObject comment = comment(b, rid, did);
        if (comment != null) {
            b.table("cart_comments").remove(comment);
        }
        return null;
    }
}
