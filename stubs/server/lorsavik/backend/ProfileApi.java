package lorsavik.backend;

import static lorsavik.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend replacement, profile, users, licences, devices endpoints. The profile is the retailer
 * row with its owner (the users row of user_type 3); employees are the retailer's users of
 * user_type 6. Roles, business types, licences (with their documents) and chain memberships are
 * in seed-profile.json; logged devices in the shared devices table.
 */
class ProfileApi {

    static void register(Backend b) throws IOException {
        b.seed("/seed-profile.json");

        // PROFILE_URL: the login answer of the user with the profile fields, employees and devices.
        b.on("POST", "customer/get-profile-info/(\\d+)", req -> {
            JsonObject user = b.find("users", "id", req.group(1));
            if (user == null) {
                return Backend.fail("User not found");
            }
            return profile(b, user);
        });
        b.on("POST", "profile/edit-profile/(\\d+)", req -> editProfile(b, req));
        b.on("GET", "retailer/masters/get-business-types", req -> Backend.ok("Business types", b.table("business_types")));

        // Employees.
        b.on("GET", "retailer/profile/employees", req -> {
            JsonArray data = new JsonArray();
            JsonObject retailer = b.find("retailers", "id", req.param("retailer_id"));
            if (retailer == null) {
                return Backend.fail("Retailer not found");
            }
            for (JsonObject e : employees(b, retailer.get("id").getAsString())) {
                data.add(employee(b, retailer, e));
            }
            return Backend.ok("Employees", data);
        });
        b.on("GET", "retailer/profile/get-retailer-roles", req -> {
            JsonArray data = new JsonArray();
            for (JsonElement r : b.table("roles")) {
                if (!r.getAsJsonObject().get("name").getAsString().equals("owner")) {
                    data.add(r);
                }
            }
            return Backend.ok("Roles", data);
        });
        b.on("POST", "retailer/profile/employees/add", req -> saveEmployee(b, req, null));
        b.on("POST", "retailer/profile/employees/update", req -> {
            JsonObject e = employeeOf(b, req);
            return e == null ? Backend.fail("Employee not found") : saveEmployee(b, req, e);
        });
        b.on("POST", "retailer/profile/employees/delete", req -> {
            JsonObject e = employeeOf(b, req);
            JsonObject o = e == null ? Backend.fail("Employee not found") : Backend.ok("Employee deleted successfully");
            if (e != null) {
                b.table("users").remove(e);
                JsonObject retailer = b.find("retailers", "id", e.get("retailer_id").getAsString());
                if (str(retailer, "primary_contact_id").equals(e.get("id").getAsString())) {
                    retailer.addProperty("primary_contact_id", "");
                }
            }
            // This answer is read under "msg".
            o.addProperty("msg", o.get("message").getAsString());
            return o;
        });
        b.on("POST", "retailer/profile/employees/reset-password", req -> {
            JsonObject e = employeeOf(b, req);
            if (e == null) {
                return Backend.fail("Employee not found");
            }
            String mobile = e.get("mobile").getAsString();
            e.addProperty("password", "lv" + mobile.substring(mobile.length() - 4));
            e.addProperty("forgot_status", "1");
            return Backend.ok("Password reset, the new password is sent to " + mobile);
        });
        // activateUser and inactivateUser share this path; status tells them apart.
        b.on("POST", "retailer/profile/employees/change-status", req -> {
            JsonObject e = employeeOf(b, req);
            String status = req.param("status");
            if (e == null) {
                return Backend.fail("Employee not found");
            }
            if (!status.equals("1") && !status.equals("0")) {
                return Backend.fail("Invalid status");
            }
            e.addProperty("status", status);
            return Backend.ok(status.equals("1") ? "User activated successfully" : "User inactivated successfully");
        });
        b.on("POST", "retailer/profile/add-primary-contact", req -> {
            JsonObject retailer = b.find("retailers", "id", req.param("retailer_id"));
            JsonObject e = b.find("users", "id", req.param("employee_id"));
            if (retailer == null || e == null || !e.get("retailer_id").getAsString().equals(retailer.get("id").getAsString())) {
                return Backend.fail("Please select user");
            }
            if (!e.get("status").getAsString().equals("1")) {
                return Backend.fail("An inactive user can't be the primary contact");
            }
            retailer.addProperty("primary_contact_id", e.get("id").getAsString());
            return Backend.ok("Primary contact updated successfully");
        });

        // Logo (retailer) and employee photo.
        b.on("POST", "retailer/profile/upload-logo", req -> {
            JsonObject retailer = b.find("retailers", "id", req.param("retailer_id"));
            JsonObject file = filePart(req, "image");
            if (retailer == null) {
                return Backend.fail("Retailer not found");
            }
            String error = check(file, "image/");
            if (error != null) {
                return Backend.fail(error);
            }
            retailer.addProperty("image", b.upload("logos", file));
            retailer.add("logo_file", file);
            return Backend.ok("Logo uploaded successfully");
        });
        b.on("POST", "retailer/profile/delete-logo", req -> {
            JsonObject retailer = b.find("retailers", "id", req.param("retailer_id"));
            if (retailer == null || str(retailer, "image").isEmpty()) {
                return Backend.fail("No logo to delete");
            }
            retailer.addProperty("image", "");
            retailer.remove("logo_file");
            return Backend.ok("Logo deleted successfully");
        });
        b.on("POST", "retailer/profile/employees/upload-profile-picture", req -> {
            JsonObject e = b.find("users", "id", req.param("employee_id"));
            JsonObject file = filePart(req, "profile_picture");
            if (e == null) {
                return Backend.fail("Employee not found");
            }
            String error = check(file, "image/");
            if (error != null) {
                return Backend.fail(error);
            }
            setPhoto(b, e, file);
            return Backend.ok("Profile picture uploaded successfully");
        });
        b.on("POST", "retailer/profile/employees/delete-profile-picture", req -> {
            JsonObject e = b.find("users", "id", req.param("employee_id"));
            if (e == null || str(e, "profile_image").isEmpty()) {
                return Backend.fail("No profile picture to delete");
            }
            e.addProperty("profile_image", "");
            e.remove("photo_file");
            return Backend.ok("Profile picture deleted successfully");
        });

        // Licences and their documents.
        b.on("GET", "retailer/profile/licences", req -> {
            JsonArray data = new JsonArray();
            for (JsonElement l : b.table("licences")) {
                if (l.getAsJsonObject().get("retailer_id").getAsString().equals(req.param("retailer_id"))) {
                    data.add(licence(b, l.getAsJsonObject()));
                }
            }
            JsonObject o = Backend.ok("Licences", data);
            o.add("licence_types", b.table("licence_types"));
            return o;
        });
        b.on("POST", "retailer/profile/licences/add", req -> saveLicence(b, req, null));
        b.on("POST", "retailer/profile/licences/update", req -> {
            JsonObject l = b.find("licences", "id", req.param("licence_id"));
            if (l == null || !l.get("retailer_id").getAsString().equals(req.param("retailer_id"))) {
                return Backend.fail("Licence not found");
            }
            return saveLicence(b, req, l);
        });
        b.on("POST", "retailer/profile/licences/delete", req -> {
            JsonObject l = b.find("licences", "id", req.param("licence_id"));
            if (l == null) {
                return Backend.fail("Licence not found");
            }
            b.table("licences").remove(l);
            for (JsonElement d : documents(b, l.get("id").getAsString())) {
                b.table("licence_documents").remove(d);
            }
            return Backend.ok("Licence deleted successfully");
        });
        b.on("POST", "retailer/profile/licences/documents/add", req -> {
            JsonObject l = b.find("licences", "id", req.param("licence_id"));
            JsonObject file = filePart(req, "licence_document");
            if (l == null) {
                return Backend.fail("Licence not found");
            }
            String error = check(file, "image/", "application/pdf");
            if (error != null) {
                return Backend.fail(error);
            }
            file.addProperty("id", b.nextId("licence_documents"));
            file.addProperty("licence_id", l.get("id").getAsString());
            b.table("licence_documents").add(file);
            b.upload("licences", file);
            return Backend.ok("Document uploaded successfully");
        });
        b.on("POST", "retailer/profile/licences/documents/delete", req -> {
            JsonObject d = b.find("licence_documents", "id", req.param("doc_id"));
            if (d == null) {
                return Backend.fail("Document not found");
            }
            b.table("licence_documents").remove(d);
            return Backend.ok("Document deleted successfully");
        });

        // Logged-in devices (Retrofit). The form's user_id carries the LorsaVik id of the account.
        b.on("GET", "retailer/profile/logged-devices-new/(\\d+)", req -> {
            JsonObject user = b.find("users", "id", req.group(1));
            if (user == null) {
                return Backend.fail("User not found");
            }
            JsonObject o = Backend.ok("Logged devices");
            o.add("logged_devices", loggedDevices(b, user.get("retailer_id").getAsString()));
            return o;
        });
        b.on("POST", "retailer/profile/logout-from-device-new/(\\d+)", req -> {
            JsonObject account = AccountApi.user(b, req.param("user_id"));
            JsonObject me = b.find("users", "id", req.group(1));
            if (account == null || me == null || !account.get("retailer_id").equals(me.get("retailer_id"))) {
                return Backend.fail("User not found");
            }
            JsonArray gone = new JsonArray();
            for (JsonElement d : b.table("devices")) {
                JsonObject device = d.getAsJsonObject();
                String id = device.get("device_id").getAsString();
                if (device.get("user_id").getAsString().equals(account.get("id").getAsString()) && str(device, "login_status").equals("1")
                        && (req.param("device_id").isEmpty() ? !id.equals(req.param("except_device_id")) : id.equals(req.param("device_id")))) {
                    gone.add(d);
                }
            }
            if (gone.isEmpty()) {
                return Backend.fail("Device not found");
            }
            for (JsonElement d : gone) {
                d.getAsJsonObject().addProperty("login_status", "0");
            }
            return Backend.ok("Logged out from " + gone.size() + " device(s)");
        });

        // Profile's literal path: leave the chain (hub) the retailer belongs to.
        b.on("POST", "retailer/(\\d+)/disconnect-from-chain/(\\d+)", req -> {
            for (JsonElement m : b.table("chain_members")) {
                JsonObject member = m.getAsJsonObject();
                if (member.get("retailer_id").getAsString().equals(req.group(1)) && member.get("chain_id").getAsString().equals(req.group(2))) {
                    b.table("chain_members").remove(m);
                    return Backend.ok("Disconnected from " + member.get("chain_name").getAsString());
                }
            }
            return Backend.fail("Not connected to this chain");
        });
    }

    /** The profile answer: the login answer with the profile fields, employees and logged devices. */
    static JsonObject profile(Backend b, JsonObject user) {
        JsonObject o = AccountApi.login(b, user);
        JsonObject data = o.getAsJsonObject("data");
        JsonObject retailer = b.find("retailers", "id", user.get("retailer_id").getAsString());
        JsonObject type = b.find("business_types", "id", str(retailer, "business_type_id"));
        data.addProperty("business_type", type == null ? "" : type.get("business_type").getAsString());
        for (String key : new String[]{"tin", "cst_no", "pan", "alt_email", "state_id", "district_id", "landmark", "mandal", "pin"}) {
            data.addProperty(key, str(retailer, key));
        }
        data.addProperty("owner_mobile", owner(b, retailer).get("mobile").getAsString());
        data.addProperty("owner_email", owner(b, retailer).get("email").getAsString());
        data.addProperty("profile_image", str(user, "profile_image"));
        JsonObject first = null;
        for (JsonElement l : b.table("licences")) {
            if (first == null && l.getAsJsonObject().get("retailer_id").equals(retailer.get("id"))) {
                first = l.getAsJsonObject();
            }
        }
        data.addProperty("licence_id", first == null ? "" : first.get("id").getAsString());
        data.addProperty("licence_no", first == null ? "" : first.get("number").getAsString());
        data.addProperty("expiry_date", first == null ? "" : first.get("expiry").getAsString());
        String chainId = "", chainName = "";
        for (JsonElement m : b.table("chain_members")) {
            if (m.getAsJsonObject().get("retailer_id").equals(retailer.get("id"))) {
                chainId = m.getAsJsonObject().get("chain_id").getAsString();
                chainName = m.getAsJsonObject().get("chain_name").getAsString();
            }
        }
        data.addProperty("chain_hub_id", chainId);
        data.addProperty("chain_hub_name", chainName);
        JsonArray users = new JsonArray();
        for (JsonObject e : employees(b, retailer.get("id").getAsString())) {
            users.add(employee(b, retailer, e));
        }
        data.add("users", users);
        o.add("logged_devices", loggedDevices(b, retailer.get("id").getAsString()));
        return o;
    }

    private static Object editProfile(Backend b, Backend.Req req) {
        JsonObject user = b.find("users", "id", req.group(1));
        JsonObject retailer = b.find("retailers", "id", req.param("retailer_id"));
        if (user == null || retailer == null || !user.get("retailer_id").equals(retailer.get("id"))) {
            return Backend.fail("Retailer not found");
        }
        JsonObject type = b.find("business_types", "id", req.param("business_type_id"));
        JsonObject state = b.state.has("states") ? b.find("states", "id", req.param("state_id")) : null;
        JsonObject other = b.find("users", "mobile", req.param("mobile"));
        String error = type == null ? "Please select a valid business type"
                : req.param("user_name").trim().isEmpty() ? "The owner name field is required."
                : !req.param("mobile").matches("\\d{10}") ? "The mobile must be 10 digits."
                : other != null && other != user ? "The mobile has already been taken."
                : req.param("address").trim().isEmpty() ? "The address field is required."
                : req.param("city").trim().isEmpty() ? "The city field is required."
                : state == null ? "Please select a valid state"
                : !req.param("pin").matches("\\d{6}") ? "The pin must be 6 digits."
                : null;
        if (error != null) {
            return Backend.fail(error);
        }
        JsonObject district = null;
        for (JsonElement d : b.state.has("districts") ? b.table("districts") : new JsonArray()) {
            JsonObject o = d.getAsJsonObject();
            if (str(o, "district_id").equals(req.param("district_id")) && str(o, "state_id").equals(req.param("state_id"))) {
                district = o;
            }
        }
        if (!req.param("name").trim().isEmpty()) {
            retailer.addProperty("business_name", req.param("name").trim());
        }
        retailer.addProperty("owner_name", req.param("user_name").trim());
        retailer.addProperty("business_type_id", type.get("id").getAsString());
        for (String[] f : new String[][]{{"address", "address"}, {"location", "location"}, {"city", "city"}, {"mandal", "mandal"},
                {"pin", "pin"}, {"tin", "gstin"}, {"cst_no", "gst_no"}, {"pan", "pan"}, {"alt_email", "alt_email"}, {"landmark", "landmark"}}) {
            retailer.addProperty(f[0], req.param(f[1]).trim());
        }
        retailer.addProperty("state_id", state.get("id").getAsString());
        retailer.addProperty("state_name", state.get("state").getAsString());
        retailer.addProperty("district_id", district == null ? "" : str(district, "district_id"));
        retailer.addProperty("district_name", district == null ? "" : str(district, "district_name"));
        for (String key : new String[]{"latitude", "longitude"}) {
            if (req.param(key).matches("-?\\d+(\\.\\d+)?")) {
                retailer.addProperty(key, req.param(key));
            }
        }
        JsonObject owner = owner(b, retailer);
        owner.addProperty("name", req.param("user_name").trim());
        owner.addProperty("mobile", req.param("mobile"));
        owner.addProperty("email", req.param("email").trim());
        JsonObject o = Backend.ok("Profile updated successfully");
        o.add("data", profile(b, user).get("data"));
        return o;
    }

    /**
     * Adds (e null) or updates an employee from the form or the multipart request's query. The
     * roles come as comma-joined ids (an edit that keeps them sends them quoted); an update
     * without roles keeps the employee's roles.
     */
    private static Object saveEmployee(Backend b, Backend.Req req, JsonObject e) {
        JsonObject retailer = b.find("retailers", "id", req.param("retailer_id"));
        String name = req.param("name").trim(), mobile = req.param("mobile").trim();
        JsonObject other = b.find("users", "mobile", mobile);
        JsonArray roleIds = new JsonArray(), roles = new JsonArray();
        for (String id : req.param("checked_roles").split(",")) {
            JsonObject role = b.find("roles", "id", id.replace("\"", "").trim());
            if (role != null && !role.get("name").getAsString().equals("owner")) {
                roleIds.add(role.get("id").getAsString());
                roles.add(role.get("display_name").getAsString());
            }
        }
        JsonObject file = filePart(req, "profile_picture");
        String error = retailer == null ? "Retailer not found"
                : name.isEmpty() ? "The name field is required."
                : !mobile.matches("\\d{10}") ? "The mobile must be 10 digits."
                : other != null && other != e ? "The mobile has already been taken."
                : roleIds.isEmpty() && e == null ? "Please select at least one role"
                : file != null ? check(file, "image/") : null;
        if (error != null) {
            return Backend.fail(error);
        }
        boolean add = e == null;
        if (add) {
            e = new JsonObject();
            String id = b.nextId("users");
            e.addProperty("id", id);
            e.addProperty("retailer_id", retailer.get("id").getAsString());
            e.addProperty("user_type", "6");
            e.addProperty("lorsavik_id", "LV" + (990 + Integer.parseInt(id)));
            e.addProperty("password", "lv" + mobile.substring(6));
            e.addProperty("status", "1");
            e.addProperty("forgot_status", "1");
            e.addProperty("profile_image", "");
            b.table("users").add(e);
        }
        e.addProperty("name", name);
        e.addProperty("mobile", mobile);
        e.addProperty("email", req.param("email").trim());
        if (!roleIds.isEmpty()) {
            e.add("role_ids", roleIds);
            e.add("roles", roles);
        }
        if (file != null) {
            setPhoto(b, e, file);
        }
        return Backend.ok(add ? "User created successfully" : "User updated successfully");
    }

    private static Object saveLicence(Backend b, Backend.Req req, JsonObject l) {
        JsonObject type = b.find("licence_types", "id", req.param("licence_type_id"));
        String number = req.param("number").trim(), expiry = req.param("expiry_date");
        String error = b.find("retailers", "id", req.param("retailer_id")) == null ? "Retailer not found"
                : type == null ? "Please select licence type"
                : number.isEmpty() ? "The number field is required."
                : !expiry.matches("\\d{4}-\\d{2}-\\d{2}") ? "The expiry date field is required."
                : null;
        if (error != null) {
            return Backend.fail(error);
        }
        boolean add = l == null;
        if (add) {
            l = new JsonObject();
            l.addProperty("id", b.nextId("licences"));
            l.addProperty("retailer_id", req.param("retailer_id"));
            b.table("licences").add(l);
        }
        l.addProperty("licence_type_id", type.get("id").getAsString());
        l.addProperty("number", number);
        l.addProperty("expiry", expiry);
        return Backend.ok(add ? "Licence added successfully" : "Licence updated successfully");
    }

    /** A licence as the list shows it, with its documents' URLs. */
    private static JsonObject licence(Backend b, JsonObject l) {
        JsonObject o = new JsonObject();
        o.addProperty("licence_id", l.get("id").getAsString());
        o.addProperty("licence_no", l.get("number").getAsString());
        o.addProperty("expiry", l.get("expiry").getAsString());
        o.addProperty("licence_type_id", l.get("licence_type_id").getAsString());
        JsonObject type = b.find("licence_types", "id", l.get("licence_type_id").getAsString());
        o.addProperty("licencetype", type == null ? "" : type.get("licence_type").getAsString());
        JsonArray docs = new JsonArray();
        for (JsonElement d : documents(b, l.get("id").getAsString())) {
            JsonObject doc = new JsonObject();
            doc.addProperty("doc_id", d.getAsJsonObject().get("id").getAsString());
            doc.addProperty("document", b.baseUrl() + "uploads/licences/" + d.getAsJsonObject().get("name").getAsString());
            docs.add(doc);
        }
        o.add("documents", docs);
        return o;
    }

    private static JsonArray documents(Backend b, String licenceId) {
        JsonArray docs = new JsonArray();
        for (JsonElement d : b.table("licence_documents")) {
            if (d.getAsJsonObject().get("licence_id").getAsString().equals(licenceId)) {
                docs.add(d);
            }
        }
        return docs;
    }

    /** The employees (user_type 6) of the retailer. */
    private static JsonObject[] employees(Backend b, String retailerId) {
        return b.table("users").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(u -> u.get("retailer_id").getAsString().equals(retailerId) && u.get("user_type").getAsString().equals("6"))
                .toArray(JsonObject[]::new);
    }

    /** The employee named by the request's employee_id, if of the same retailer as user_id. */
    private static JsonObject employeeOf(Backend b, Backend.Req req) {
        JsonObject me = b.find("users", "id", req.param("user_id"));
        JsonObject e = b.find("users", "id", req.param("employee_id"));
        return me == null || e == null || !e.get("retailer_id").equals(me.get("retailer_id")) || !e.get("user_type").getAsString().equals("6") ? null : e;
    }

    private static JsonObject employee(Backend b, JsonObject retailer, JsonObject e) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"name", "email", "mobile", "lorsavik_id", "status", "profile_image"}) {
            o.addProperty(key, str(e, key));
        }
        o.addProperty("employee_id", e.get("id").getAsString());
        o.addProperty("is_primary", str(retailer, "primary_contact_id").equals(e.get("id").getAsString()) ? "1" : "0");
        o.add("roles", e.get("roles"));
        o.add("role_ids", e.get("role_ids"));
        return o;
    }

    private static JsonObject owner(Backend b, JsonObject retailer) {
        for (JsonElement u : b.table("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("retailer_id").equals(retailer.get("id")) && user.get("user_type").getAsString().equals("3")) {
                return user;
            }
        }
        return new JsonObject();
    }

    /** The retailer's users that have logged-in devices (login_status "1"), each with its device list. */
    private static JsonArray loggedDevices(Backend b, String retailerId) {
        JsonArray list = new JsonArray();
        for (JsonElement u : b.table("users")) {
            JsonObject user = u.getAsJsonObject();
            if (!user.get("retailer_id").getAsString().equals(retailerId)) {
                continue;
            }
            JsonArray devices = new JsonArray();
            for (JsonElement d : b.state.has("devices") ? b.table("devices") : new JsonArray()) {
                JsonObject device = d.getAsJsonObject();
                if (device.get("user_id").getAsString().equals(user.get("id").getAsString()) && str(device, "login_status").equals("1")) {
                    JsonObject o = new JsonObject();
                    for (String key : new String[]{"device_id", "device_model", "brand"}) {
                        o.addProperty(key, str(device, key));
                    }
                    devices.add(o);
                }
            }
            if (!devices.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("user_id", user.get("id").getAsString());
                o.addProperty("lorsavik_id", user.get("lorsavik_id").getAsString());
                o.addProperty("name", user.get("name").getAsString());
                o.addProperty("user_type_name", user.get("user_type").getAsString().equals("3") ? "Owner" : "Employee");
                o.add("device_list", devices);
                list.add(o);
            }
        }
        return list;
    }

    private static void setPhoto(Backend b, JsonObject e, JsonObject file) {
        e.addProperty("profile_image", b.upload("employees", file));
        e.add("photo_file", file);
    }

    /** Null when the file part is there, not empty and of one of the types; else the error. */
    private static String check(JsonObject file, String... types) {
        if (file == null || file.get("size").getAsInt() == 0) {
            return "Please choose a file to upload";
        }
        String type = file.get("content_type").getAsString();
        return Arrays.stream(types).anyMatch(type::startsWith) ? null : "The file must be an image" + (types.length > 1 ? " or a PDF" : "");
    }

    /**
     * The file part named field of a multipart/form-data body, as {name, size, content_type, data
     * (its bytes as ISO-8859-1 text)}, or null when the body is not multipart or has no such part.
     */
    static JsonObject filePart(Backend.Req req, String field) {
        String text = new String(req.raw, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return null;
        }
        for (String part : text.split(Pattern.quote(text.substring(0, eol)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            Matcher m = Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]*)\"").matcher(head);
            if (m.find() && m.group(1).equals(field)) {
                Matcher type = Pattern.compile("(?i)Content-Type: *(\\S+)").matcher(head);
                JsonObject file = new JsonObject();
                file.addProperty("name", new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                file.addProperty("size", String.valueOf(Math.max(0, part.length() - end - 6)));
                file.addProperty("content_type", type.find() ? type.group(1) : "application/octet-stream");
                file.addProperty("data", part.substring(end + 4, Math.max(end + 4, part.length() - 2)));
                return file;
            }
        }
        return null;
    }

}
