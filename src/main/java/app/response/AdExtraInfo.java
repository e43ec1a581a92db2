/*
 * Empty class with no fields or methods.
 */
package app.response;

public class AdExtraInfo {
}
