package lorsavik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Backend replacement, outstanding amounts and invoices endpoints. Table (seed-outstanding.json): invoices {id,
 * retailer_id, distributor_id, inv_no, inv_date, inv_type, inv_amt, received_amt, credit_note_amt}; an invoice's
 * balance is its amount less what was received and the credit notes, and it is pending while that is above zero.
 */
class OutstandingApi {

    static void register(Backend b) throws IOException {
        b.seed("/seed-outstanding.json");

        // The retailer's distributors (connected, or with invoices) whose name holds search_key, with what is owed to
        // each; filter_id 1 keeps only those owed something, 0 lists all. By name, one page.
        b.on("GET", "retailer/(\\d+)/outstanding", req -> {
            String rid = req.group(1);
            if (!Backend.ownRetailer(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            List<JsonObject> dists = new ArrayList<>();
            for (JsonElement e : b.table("distributors")) {
                JsonObject d = e.getAsJsonObject();
                String did = d.get("id").getAsString();
                if ((NewOrderApi.connected(b, rid, did) || !invoices(b, rid, did, false).isEmpty())
                        && Backend.has(d.get("name").getAsString(), req.param("search_key"))
                        && (req.param("filter_id").equals("0") || !invoices(b, rid, did, true).isEmpty())) {
                    dists.add(d);
                }
            }
            dists.sort(Comparator.comparing(d -> d.get("name").getAsString()));
            JsonArray data = new JsonArray();
            for (JsonObject d : dists) {
                List<JsonObject> pending = invoices(b, rid, d.get("id").getAsString(), true);
                double owed = 0;
                for (JsonObject inv : pending) {
                    owed += balance(inv);
                }
                JsonObject r = new JsonObject();
                r.add("distributor_id", d.get("id"));
                r.add("name", d.get("name"));
                r.add("area", JsonNull.INSTANCE);
                r.add("city", d.get("city"));
                r.add("location", d.get("location"));
                r.addProperty("os_amount", Backend.money(owed));
                r.addProperty("pending_inv_count", String.valueOf(pending.size()));
                data.add(r);
            }
            return Backend.ok(data.size() + " distributors", Backend.page(data, req.param("page")));
        });

        // One distributor's pending invoices, oldest first.
        b.on("GET", "retailer/(\\d+)/outstanding/(\\d+)", req -> {
            if (!Backend.ownRetailer(b, req, req.group(1))) {
                return Backend.fail("Invalid user");
            }
            if (b.find("distributors", "id", req.group(2)) == null) {
                return Backend.fail("Distributor not found");
            }
            JsonArray data = new JsonArray();
            for (JsonObject inv : invoices(b, req.group(1), req.group(2), true)) {
                JsonObject r = new JsonObject();
                for (String field : new String[] {"inv_no", "inv_date", "inv_type", "inv_amt", "received_amt", "credit_note_amt"}) {
                    r.add(field, inv.get(field));
                }
                r.addProperty("bal_amt", Backend.money(balance(inv)));
                data.add(r);
            }
            return Backend.ok(data.size() + " pending invoices", data);
        });
    }

    /** The retailer's invoices from the distributor (only those still owed when pendingOnly), by date. */
    static List<JsonObject> invoices(Backend b, String rid, String did, boolean pendingOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject inv : ShortageApi.rows(b, "invoices", rid)) {
            if (inv.get("distributor_id").getAsString().equals(did) && (!pendingOnly || balance(inv) > 0.005)) {
                list.add(inv);
            }
        }
        list.sort(Comparator.comparing(inv -> inv.get("inv_date").getAsString()));
        return list;
    }

    static double balance(JsonObject inv) {
        return Double.parseDouble(inv.get("inv_amt").getAsString()) - Double.parseDouble(inv.get("received_amt").getAsString())
                - Double.parseDouble(inv.get("credit_note_amt").getAsString());
    }
}
