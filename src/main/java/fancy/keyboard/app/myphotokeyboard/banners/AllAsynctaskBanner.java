/*
 * Declares an empty class with no fields or methods.
 */
package fancy.keyboard.app.myphotokeyboard.banners;

public class AllAsynctaskBanner {
}
