package lorsavik.backend;

/** Backend replacement, cart and placing orders endpoints. */
class CartApi {

    static void register(Backend b) {
    }
}
