package lorsavik.backend;

/** Backend replacement, product search, catalogue and schemes endpoints. */
class SearchApi {

    static void register(Backend b) {
    }
}
