/*
 * Declares a single-method source that produces a value of type T.
 */
package com.orange.mylivebox.fr.utils;

public interface Reader<T> {

    T read();
}
