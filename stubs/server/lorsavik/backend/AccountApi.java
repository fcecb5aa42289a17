package lorsavik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Backend replacement, account endpoints: mobile check and log in. */
class AccountApi {

    static void register(Backend b) {
        // profile/check-mobile/{mobile or LorsaVik id}
        b.on("POST", "profile/check-mobile/(.+)", req -> {
            JsonObject user = user(b, req.group(1));
            if (user == null) {
                return Backend.fail("This number is not registered");
            }
            JsonObject o = Backend.ok(user.get("status").getAsString().equals("1") ? "Registered" : "Your account is inactive");
            o.addProperty("user_status", user.get("status").getAsString());
            return o;
        });
        b.on("POST", "profile/login", req -> {
            JsonObject user = user(b, req.param("field"));
            if (user == null || !user.get("password").getAsString().equals(req.param("password"))) {
                return Backend.fail("Invalid user ID or password");
            }
            return login(b, user);
        });
    }

    /** The user whose mobile or LorsaVik id is the given field, or null. */
    static JsonObject user(Backend b, String field) {
        JsonObject user = b.find("users", "mobile", field);
        return user != null ? user : b.find("users", "lorsavik_id", field);
    }

    /** The login answer: the user's profile as data, the permissions and forgot_status. */
    static JsonObject login(Backend b, JsonObject user) {
        JsonObject retailer = b.find("retailers", "id", user.get("retailer_id").getAsString());
        JsonObject data = new JsonObject();
        for (String key : retailer.keySet()) {
            data.add(key, retailer.get(key));
        }
        data.addProperty("retailer_id", retailer.get("id").getAsString());
        data.addProperty("user_id", user.get("id").getAsString());
        data.addProperty("user_type", user.get("user_type").getAsString());
        data.addProperty("lorsavik_id", user.get("lorsavik_id").getAsString());
        data.addProperty("email", user.get("email").getAsString());
        data.addProperty("mobile", user.get("mobile").getAsString());
        data.addProperty("api_token", "token-" + user.get("id").getAsString());
        data.addProperty("employee_name", user.get("name").getAsString());
        data.addProperty("employee_id", user.get("id").getAsString());
        data.add("role_ids", user.get("role_ids"));
        data.add("roles", user.get("roles"));
        data.addProperty("page_limit", "10");
        JsonObject o = Backend.ok("Logged in", data);
        JsonArray permissions = new JsonArray();
        for (JsonElement p : b.table("permissions")) {
            permissions.add(p);
        }
        o.add("permissions", permissions);
        o.addProperty("forgot_status", user.get("forgot_status").getAsString());
        return o;
    }
}
