/*
 * Declares this package's C2D_MESSAGE permission string as a compile-time constant for code to
 * reference.
 */
package fancy.keyboard.app.myphotokeyboard;

public  final class Manifest {
    public  Manifest() {} 
    public static final class permission {
        public static final String C2D_MESSAGE="fancy.keyboard.app.myphotokeyboard.permission.C2D_MESSAGE";
    }
}
