/*
 * Holds the custom permission names as string constants, nested in a class named permission so
 * code can refer to them as Manifest.permission fields.
 */
package com.orange.mylivebox.fr;

public final class Manifest {
    public static final class permission {
        /**
         * The two database permissions use the provider prefix; the send and C2D_MESSAGE ones use
         * the permission prefix.
         */
        public static final String A4S_READ_DATABASE = "com.orange.mylivebox.fr.provider.A4S_READ_DATABASE";
        public static final String A4S_SEND = "com.orange.mylivebox.fr.permission.A4S_SEND";
        public static final String A4S_WRITE_DATABASE = "com.orange.mylivebox.fr.provider.A4S_WRITE_DATABASE";
        public static final String C2D_MESSAGE = "com.orange.mylivebox.fr.permission.C2D_MESSAGE";
    }
}
