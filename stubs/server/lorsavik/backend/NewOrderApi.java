package lorsavik.backend;

/** Backend replacement, new order (draft order, product search, distributors used, best schemes, summary) endpoints. */
class NewOrderApi {

    static void register(Backend b) {
    }
}
