package jp.valrevio.api;

public final class R {
    private R() {
    }
}
