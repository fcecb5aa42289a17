package lorsavik.backend;

import static lorsavik.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

/**
 * Backend replacement, account endpoints: mobile check, log in (password or verified mobile), forgot
 * password, sign up with OTP, change password, the admin's retailer list, the registration pickers
 * (drug types, states, districts, pincodes), device details, version check and logging a device out.
 * Its own tables (seed-account.json): states, districts, pincodes, otps {mobile, otp}, app_info.
 * Devices go to the shared devices table {user_id, device_id, ..., login_status}.
 */
class AccountApi {

    private static final Random RANDOM = new Random();

    static void register(Backend b) throws IOException {
        b.seed("/seed-account.json");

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
            if (!str(user, "status").equals("1")) {
                return Backend.fail("Your account is inactive");
            }
            return login(b, user);
        });
        // A number the device (or an OTP) has verified logs in without a password.
        b.on("POST", "profile/login-with-verified-mobile", req -> {
            JsonObject user = user(b, req.param("mobile"));
            if (user == null) {
                JsonObject o = Backend.fail("This number is not registered");
                o.add("user_status", JsonNull.INSTANCE);
                return o;
            }
            if (!str(user, "status").equals("1")) {
                JsonObject o = Backend.fail("Your account is inactive");
                o.addProperty("user_status", str(user, "status"));
                return o;
            }
            JsonObject o = login(b, user);
            o.addProperty("force_change_pwd", str(user, "force_change_pwd", "0"));
            return o;
        });

        // FORGOT_PASS_URL: key + old_otp sends an OTP to the owner's number; key + verified_mobile
        // accepts the verified number and makes the next login change the password.
        b.on("POST", "profile/forgot-password", req -> {
            JsonObject user = user(b, req.param("key"));
            if (user == null) {
                return Backend.fail("This mobile number or LorsaVik ID is not registered");
            }
            if (!str(user, "status").equals("1")) {
                return Backend.fail("Your account is inactive");
            }
            String mobile = str(user, "mobile");
            if (!req.all("verified_mobile").isEmpty()) {
                JsonObject otp = b.find("otps", "mobile", mobile);
                if (otp == null || !req.param("verified_mobile").equals(mobile)) {
                    return Backend.fail("Mobile number not verified");
                }
                b.table("otps").remove(otp);
                user.addProperty("force_change_pwd", "1");
                return Backend.ok("Mobile number verified");
            }
            JsonObject o = Backend.ok("OTP sent");
            o.addProperty("otp", otp(b, mobile, req.param("old_otp")));
            o.addProperty("owner_contact_number", mobile);
            return o;
        });

        // SIGNUP_URL: checks the form and sends an OTP to the mobile; the app compares it.
        b.on("POST", "register", req -> {
            String error = signUpError(b, req);
            if (error != null) {
                return Backend.fail(error);
            }
            JsonObject o = Backend.ok("OTP sent");
            o.addProperty("otp", otp(b, req.param("mobile"), req.param("old_otp")));
            o.addProperty("owner_contact_number", req.param("mobile"));
            return o;
        });
        // Registration_With_OTP_URL: creates the retailer and its owner, and logs the owner in.
        b.on("POST", "create-retailer-and-login", req -> {
            String error = signUpError(b, req);
            if (error == null && !req.param("verified_mobile").equals(req.param("mobile"))) {
                error = "Mobile number not verified";
            }
            if (error != null) {
                return Backend.fail(error);
            }
            JsonObject user = createRetailer(b, req);
            JsonObject otp = b.find("otps", "mobile", req.param("mobile"));
            if (otp != null) {
                b.table("otps").remove(otp);
            }
            JsonObject o = login(b, user);
            o.addProperty("force_change_pwd", str(user, "force_change_pwd"));
            return o;
        });

        // CHANGE_PASS_URL and Retrofit's profile/change-password/{uid}.
        b.on("POST", "profile/change-password/(\\d+)", req -> {
            JsonObject user = b.find("users", "id", req.group(1));
            String password = req.param("new_password");
            String error = user == null ? "User not found"
                    : !req.param("old_password").isEmpty() && !req.param("old_password").equals(str(user, "password"))
                    ? "The old password is incorrect."
                    : !password.matches("[A-Za-z\\d!#@$]{6,}") ? "The new password must be at least 6 characters of letters, digits or !#@$."
                    : !password.equals(req.param("new_password_confirmation")) ? "The new password confirmation does not match."
                    : null;
            if (error != null) {
                return Backend.fail(error);
            }
            user.addProperty("password", password);
            user.addProperty("forgot_status", "0");
            user.addProperty("force_change_pwd", "0");
            return Backend.ok("Password changed successfully");
        });

        // Registration pickers.
        b.on("GET", "get-drugtypes", req -> {
            JsonArray drugs = new JsonArray();
            for (JsonElement e : b.table("drug_types")) {
                JsonObject d = new JsonObject();
                d.addProperty("id", str(e.getAsJsonObject(), "id"));
                d.addProperty("licence_type", str(e.getAsJsonObject(), "name"));
                drugs.add(d);
            }
            JsonObject o = Backend.ok("Masters");
            o.add("drugs", drugs);
            o.add("states", b.table("states"));
            o.add("business_types", b.table("business_types"));
            return o;
        });
        b.on("GET", "retailer/masters/get-states", req -> Backend.ok("States", b.table("states")));
        b.on("GET", "get-districts", req -> {
            JsonArray districts = new JsonArray();
            for (JsonElement e : b.table("districts")) {
                if (str(e.getAsJsonObject(), "state_id").equals(req.param("state_id"))) {
                    districts.add(e);
                }
            }
            JsonObject o = Backend.ok("Districts");
            o.add("districts", districts);
            return o;
        });
        b.on("GET", "zone-pincodes-autocomplete", req -> {
            String term = req.param("term").trim().toLowerCase(Locale.ROOT);
            JsonArray data = new JsonArray();
            for (JsonElement e : b.table("pincodes")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "state_id").equals(req.param("state_id")) && (str(p, "pincode").startsWith(term)
                        || str(p, "mandal").toLowerCase(Locale.ROOT).contains(term))) {
                    data.add(p);
                }
            }
            return Backend.ok("Pincodes", data);
        });

        // retailerListUrl: the retailers an admin may act for, a page at a time, searched.
        b.on("GET", "retailer/get-retailers", req -> {
            String key = req.param("search_key").trim().toLowerCase(Locale.ROOT);
            int page = req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page"));
            JsonArray all = new JsonArray();
            for (JsonElement e : b.table("retailers")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject owner = owner(b, str(r, "id"));
                String text = (str(r, "business_name") + " " + str(r, "location") + " " + str(r, "city") + " "
                        + (owner == null ? "" : str(owner, "lorsavik_id") + " " + str(owner, "mobile"))).toLowerCase(Locale.ROOT);
                if (owner != null && text.contains(key)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("user_id", str(owner, "id"));
                    row.addProperty("name", str(r, "business_name"));
                    row.addProperty("location", str(r, "location"));
                    row.addProperty("retailer_id", str(r, "id"));
                    all.add(row);
                }
            }
            JsonArray rows = Backend.page(all, String.valueOf(page));
            JsonObject data = new JsonObject();
            data.addProperty("current_page", page);
            data.addProperty("total", all.size());
            data.add("data", rows);
            return Backend.ok("Retailers", data);
        });
        // The chosen retailer: its owner's login answer, which the admin's app then acts as.
        b.on("GET", "retailer/get-retailers/(\\d+)", req -> {
            JsonObject owner = owner(b, req.group(1));
            return owner == null ? Backend.fail("Retailer not found") : login(b, owner);
        });

        // DeviceDetailsURL + uid: keeps the device's details; login_status 1 marks a fresh login.
        b.on("POST", "retailer/profile/device-info/(\\d+)", req -> {
            JsonObject user = b.find("users", "id", req.group(1));
            if (user == null || req.param("device_id").isEmpty()) {
                return Backend.fail(user == null ? "User not found" : "The device id field is required.");
            }
            JsonObject device = device(b, str(user, "id"), req.param("device_id"));
            if (device == null) {
                device = new JsonObject();
                device.addProperty("user_id", str(user, "id"));
                device.addProperty("login_status", "1");
                b.table("devices").add(device);
            }
            for (String key : new String[]{"device_id", "device_type", "device_model", "device_software",
                    "device_manufacturer", "brand", "fcm_token", "app_version"}) {
                device.addProperty(key, req.param(key));
            }
            if (req.param("login_status").equals("1")) {
                device.addProperty("login_status", "1");
            }
            JsonObject o = Backend.ok("Device details updated");
            o.addProperty("unread_notifications_count", String.valueOf(unread(b, str(user, "retailer_id"))));
            return o;
        });
        // appVersionCheck: the current app version, the user's status and this device's login status.
        b.on("GET", "application-information", req -> {
            JsonObject user = b.find("users", "id", req.param("user_id"));
            JsonObject o = Backend.ok("Application information");
            o.addProperty("android-retailer-app-version",
                    b.state.getAsJsonObject("app_info").get("android-retailer-app-version").getAsString());
            if (user == null) {
                o.add("user_status", JsonNull.INSTANCE);
                return o;
            }
            o.addProperty("user_status", str(user, "status"));
            JsonObject device = device(b, str(user, "id"), req.param("device_id"));
            o.addProperty("login_status", device == null ? "1" : str(device, "login_status", "1"));
            return o;
        });
        // Retrofit deleteDevice: this user's logged-in device is logged out, its row kept with
        // login_status "0" (all but the except_device_id one when no device id is given).
        b.on("POST", "retailer/profile/logout-from-device/(\\d+)", req -> {
            JsonObject user = b.find("users", "id", req.group(1));
            if (user == null) {
                return Backend.fail("User not found");
            }
            JsonArray devices = b.table("devices");
            int removed = 0;
            for (int i = devices.size() - 1; i >= 0; i--) {
                JsonObject d = devices.get(i).getAsJsonObject();
                String id = str(d, "device_id");
                if (str(d, "user_id").equals(str(user, "id")) && !id.equals(req.param("except_device_id"))
                        && str(d, "login_status").equals("1") && (req.param("device_id").isEmpty() || id.equals(req.param("device_id")))) {
                    d.addProperty("login_status", "0");
                    removed++;
                }
            }
            return Backend.ok("Logged out from " + removed + " device(s)");
        });
    }

    /**
     * The answer to any request made for an inactive user (its user_id names a user whose status is
     * not "1"), as the server refuses it: a failure carrying user_status, on which the app logs out.
     * The version check reports the status itself. Null when the request may go on.
     */
    static JsonObject refused(Backend b, Backend.Req req) {
        JsonObject user = req.param("user_id").isEmpty() ? null : b.find("users", "id", req.param("user_id"));
        if (user == null || str(user, "status").equals("1") || req.path.equals("application-information")) {
            return null;
        }
        JsonObject o = Backend.fail("Your account is inactive");
        o.addProperty("user_status", str(user, "status"));
        return o;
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
        if (retailer != null) {
            for (String key : retailer.keySet()) {
                data.add(key, retailer.get(key));
            }
        }
        data.addProperty("retailer_id", user.get("retailer_id").getAsString());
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

    /** The OTP sent to the mobile: the one asked for again when old_otp is the current one, else a new one. */
    private static String otp(Backend b, String mobile, String oldOtp) {
        JsonObject row = b.find("otps", "mobile", mobile);
        if (row != null && !oldOtp.isEmpty() && str(row, "otp").equals(oldOtp)) {
            return oldOtp;
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("mobile", mobile);
            b.table("otps").add(row);
        }
        row.addProperty("otp", String.format(Locale.ROOT, "%06d", 100000 + RANDOM.nextInt(900000)));
        return str(row, "otp");
    }

    /** What is wrong with a sign-up form, or null. */
    private static String signUpError(Backend b, Backend.Req req) {
        String mobile = req.param("mobile");
        return req.param("business_name").trim().isEmpty() ? "The business name field is required."
                : req.param("owner_name").trim().isEmpty() ? "The owner name field is required."
                : !mobile.matches("\\d{10}") ? "The mobile must be 10 digits."
                : user(b, mobile) != null ? "The mobile has already been taken."
                : req.param("address").trim().isEmpty() ? "The address field is required."
                : req.param("city").trim().isEmpty() ? "The city field is required."
                : b.find("states", "id", req.param("state_id")) == null ? "Please select a valid state"
                : !req.param("postal_code").matches("\\d{6}") ? "The postal code must be 6 digits."
                : !licence(req).isEmpty() && b.find("drug_types", "id", licence(req)) == null ? "Please select a valid licence type"
                : null;
    }

    /** The licence (drug) type of a sign-up form; the app sends "null" when the licence page was skipped. */
    private static String licence(Backend.Req req) {
        return req.param("drug").equals("null") ? "" : req.param("drug");
    }

    /** Adds the retailer of a sign-up form and its owner; the owner sets a password at first login. */
    private static JsonObject createRetailer(Backend b, Backend.Req req) {
        JsonObject state = b.find("states", "id", req.param("state_id"));
        JsonObject district = b.find("districts", "district_id", req.param("district_id"));
        JsonObject r = new JsonObject();
        String rid = b.nextId("retailers");
        r.addProperty("id", rid);
        r.addProperty("business_name", req.param("business_name").trim());
        r.addProperty("owner_name", req.param("owner_name").trim());
        r.addProperty("image", "");
        r.addProperty("address", req.param("address").trim());
        r.addProperty("location", req.param("location").trim());
        r.addProperty("city", req.param("city").trim());
        r.addProperty("mandal", req.param("mandal").trim());
        r.addProperty("district_name", district == null ? "" : str(district, "district_name"));
        r.addProperty("state_name", str(state, "state"));
        r.addProperty("state_id", str(state, "id"));
        r.addProperty("district_id", district == null ? "" : str(district, "district_id"));
        r.addProperty("business_type_id", req.param("business_type_id"));
        r.addProperty("pin", req.param("postal_code"));
        r.addProperty("landmark", "");
        r.addProperty("latitude", req.param("retailer_latitude"));
        r.addProperty("longitude", req.param("retailer_longitude"));
        r.addProperty("verified", "0");
        r.addProperty("dl_number", req.param("dl_number"));
        r.addProperty("drug_type_id", licence(req));
        r.addProperty("licence_expiry", req.param("expiry_date"));
        b.table("retailers").add(r);

        JsonObject u = new JsonObject();
        String uid = b.nextId("users");
        u.addProperty("id", uid);
        u.addProperty("retailer_id", rid);
        u.addProperty("user_type", "3");
        u.addProperty("name", req.param("owner_name").trim());
        u.addProperty("lorsavik_id", "LV" + (990 + Integer.parseInt(uid)));
        u.addProperty("mobile", req.param("mobile"));
        u.addProperty("email", "");
        u.addProperty("password", Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36));
        u.addProperty("status", "1");
        u.addProperty("forgot_status", "0");
        u.addProperty("force_change_pwd", "1");
        JsonArray roleIds = new JsonArray();
        roleIds.add("1");
        JsonArray roles = new JsonArray();
        roles.add("Owner");
        u.add("role_ids", roleIds);
        u.add("roles", roles);
        b.table("users").add(u);
        return u;
    }

    /** The retailer's owner (its first user with role Owner), or null. */
    private static JsonObject owner(Backend b, String retailerId) {
        for (JsonElement e : b.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "retailer_id").equals(retailerId) && u.get("role_ids").getAsJsonArray().contains(new JsonPrimitive("1"))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject device(Backend b, String userId, String deviceId) {
        for (JsonElement e : b.table("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "user_id").equals(userId) && str(d, "device_id").equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    /** The retailer's unread notifications. */
    private static int unread(Backend b, String retailerId) {
        int n = 0;
        for (JsonElement e : b.state.has("notifications") ? b.table("notifications") : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "retailer_id").equals(retailerId) && !str(o, "read").equals("1")) {
                n++;
            }
        }
        return n;
    }

}
