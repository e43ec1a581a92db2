/*
 * Empty abstract base that bounds AdBase's parsed bean type.
 */
package app.response;

public abstract class AdBase2 {

}
