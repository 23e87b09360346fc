package com.orange.grd.storage;

public final class R {
    private R() {
        // Does nothing
    }
}
