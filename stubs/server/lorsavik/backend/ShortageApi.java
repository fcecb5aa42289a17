package lorsavik.backend;

/** Backend replacement, shortage book, short supply and My SB products endpoints. */
class ShortageApi {

    static void register(Backend b) {
    }
}
