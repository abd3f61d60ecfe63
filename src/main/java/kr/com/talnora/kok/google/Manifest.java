/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package kr.com.talnora.kok.google;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "kr.com.talnora.kok.google.permission.C2D_MESSAGE";
    }
}
