package lorsavik.backend;

/** Backend replacement, profile, users, licences, devices endpoints. */
class ProfileApi {

    static void register(Backend b) {
    }
}
