package lorsavik.backend;

/** Backend replacement, home, drawer, dashboard, notifications and feedback endpoints. */
class HomeApi {

    static void register(Backend b) {
    }
}
