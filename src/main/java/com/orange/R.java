package com.orange;

public final class R {
    private R() {
    }
}
