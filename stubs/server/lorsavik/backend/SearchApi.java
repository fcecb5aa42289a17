/*
 * Registers product search endpoints on a Backend, each first checking through ownRetailer that
 * the caller belongs to the retailer in the path. products() filters the shared products table by
 * distributor, name text, stock and offer flags. search() narrows those matches by the
 * distributor's location and name, or by an exact case-insensitive first word of the product name.
 * row() then shapes each product with its distributor's name and phones, setting show_dist_phone
 * only when a connection with status "1" links that retailer and distributor. The company list
 * counts matches per company, case-insensitively and in sorted order, and every list goes out one
 * page at a time through Backend.page.
 */
package lorsavik.backend;

import static lorsavik.backend.Backend.ownRetailer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Backend replacement, product search, catalogue and schemes endpoints. */
class SearchApi {

    static void register(Backend b) {
        // retailer/product-search/{rid}: products of every distributor, narrowed by the filters sent.
        b.on("POST", "retailer/product-search/(\\d+)", req -> search(b, req, req.param("scheme_flag").equals("1")));
        // retailer/scheme-products/{rid}: the same search, offer products only.
        b.on("POST", "retailer/scheme-products/(\\d+)", req -> search(b, req, true));
        // retailer/{rid}/dist-products-companylist: one distributor's companies with their product counts.
        b.on("GET", "retailer/(\\d+)/dist-products-companylist", req -> {
            if (!ownRetailer(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            Map<String, Integer> counts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (JsonObject p : products(b, req.param("dist_id"), req.param("search_key"),
                    req.param("no_stock"), req.param("scheme_flag"))) {
                String company = p.get("company").getAsString();
                if (Backend.has(company, req.param("company_name"))) {
                    counts.merge(company, 1, Integer::sum);
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("comapny_name", e.getKey());
                c.addProperty("count", String.valueOf(e.getValue()));
                list.add(c);
            }
            JsonObject o = Backend.ok(list.size() + " companies");
            o.add("companies_list", Backend.page(list, req.param("page")));
            return o;
        });
        // retailer/{rid}/dist-cmpny-products-list: the products of one company of a distributor.
        b.on("GET", "retailer/(\\d+)/dist-cmpny-products-list", req -> {
            if (!ownRetailer(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : products(b, req.param("dist_id"), req.param("search_key"),
                    req.param("no_stock"), req.param("scheme_flag"))) {
                if (p.get("company").getAsString().equalsIgnoreCase(req.param("cmpny_name"))) {
                    list.add(row(b, req.group(1), p));
                }
            }
            JsonObject o = Backend.ok(list.size() + " products");
            o.add("products_list", Backend.page(list, req.param("page")));
            return o;
        });
    }

    /** The product search answer: data[] of the matching products, one page. */
    static JsonObject search(Backend b, Backend.Req req, boolean schemeOnly) {
        if (!ownRetailer(b, req, req.group(1))) {
            return Backend.fail("Invalid user");
        }
        String key = req.param("search_key").trim();
        boolean firstWord = req.param("first_word_exact_match").equals("1");
        JsonArray list = new JsonArray();
        for (JsonObject p : products(b, null, firstWord ? "" : key, req.param("no_stock_flag"), schemeOnly ? "1" : "0")) {
            JsonObject d = b.find("distributors", "id", p.get("distributor_id").getAsString());
            if (firstWord && !firstWord(p.get("name").getAsString()).equalsIgnoreCase(firstWord(key))) {
                continue;
            }
            if (Backend.has(d.get("location").getAsString() + " " + d.get("city").getAsString(), req.param("location"))
                    && Backend.has(d.get("name").getAsString() + " " + d.get("short_name").getAsString(), req.param("distributor_name"))) {
                list.add(row(b, req.group(1), p));
            }
        }
        return Backend.ok(list.size() + " products", Backend.page(list, req.param("page")));
    }

    /**
     * Products of one distributor (or all when distId is null) whose name holds the search text,
     * in stock unless noStock is "1", with an offer when scheme is "1".
     */
    static List<JsonObject> products(Backend b, String distId, String search, String noStock, String scheme) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.table("products")) {
            JsonObject p = e.getAsJsonObject();
            if ((distId == null || p.get("distributor_id").getAsString().equals(distId))
                    && Backend.has(p.get("name").getAsString(), search.trim())
                    && (noStock.equals("1") || Double.parseDouble(p.get("stock").getAsString()) > 0)
                    && (!scheme.equals("1") || !p.get("offer").getAsString().isEmpty())) {
                found.add(p);
            }
        }
        return found;
    }

    /** A product as the app's search screens read it, with its distributor's name and contacts. */
    static JsonObject row(Backend b, String retailerId, JsonObject p) {
        JsonObject d = b.find("distributors", "id", p.get("distributor_id").getAsString());
        boolean connected = false;
        for (JsonElement e : b.table("connections")) {
            JsonObject c = e.getAsJsonObject();
            connected |= c.get("retailer_id").getAsString().equals(retailerId)
                    && c.get("distributor_id").getAsString().equals(d.get("id").getAsString())
                    && c.get("status").getAsString().equals("1");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", p.get("id").getAsString());
        r.addProperty("product_id", p.get("id").getAsString());
        r.addProperty("value", p.get("name").getAsString());
        for (String field : new String[] {"name", "pack_size", "manufacturer", "rate", "ptr", "mrp", "stock", "distributor_id"}) {
            r.addProperty(field, p.get(field).getAsString());
        }
        String offer = p.get("offer").getAsString();
        r.addProperty("offer", offer.isEmpty() ? "--" : offer);
        r.addProperty("display_stock", "1");
        r.addProperty("billing_on", d.has("billing_on") ? d.get("billing_on").getAsString() : "rate");
        r.addProperty("distributor", d.get("name").getAsString());
        r.addProperty("dist_city", d.get("city").getAsString());
        r.addProperty("dist_mobile", d.get("mobile").getAsString());
        r.addProperty("owner_mobile", d.get("mobile").getAsString());
        r.addProperty("primary_contact", d.get("mobile").getAsString());
        r.addProperty("additional_phones", d.get("other_numbers").getAsString());
        r.addProperty("show_dist_phone", connected ? "1" : "0");
        return r;
    }

    static String firstWord(String text) {
        return text.trim().split("\\s+")[0];
    }
}
