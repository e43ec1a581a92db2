package app.ad.sdk.core.loader;

/**
 * The listener of the single-ad loads (one ad through onSuccess); same members as AdListener.
 */
public interface AdLoadListener extends AdListener {
}
