package app.ad.sdk.core.loader;

/**
 * The listener of the timed (reward and banner) loads; same members as AdListener.
 */
public interface AdLoadCallback extends AdListener {
}
