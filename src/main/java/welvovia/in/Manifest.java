/*
 * Defines the app's custom C2D_MESSAGE permission name as a string constant.
 */
package welvovia.in;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "welvovia.in.permission.C2D_MESSAGE";
    }

}
