package lorsavik.backend;

/** Backend replacement, previous orders and distributors (all, connected, sales reps, party codes, refer) endpoints. */
class DistributorsApi {

    static void register(Backend b) {
    }
}
