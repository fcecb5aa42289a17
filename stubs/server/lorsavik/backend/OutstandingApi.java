package lorsavik.backend;

/** Backend replacement, outstanding amounts and invoices endpoints. */
class OutstandingApi {

    static void register(Backend b) {
    }
}
