/*
 * Declares an empty public class with no fields or methods.
 */
package fancy.keyboard.app.myphotokeyboard;

public class PredictUtils {

}
