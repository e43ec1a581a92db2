package billing.info;

import androidx.annotation.NonNull;

/**
 * Information about the billing library.
 */
public final class LibraryInfo {

    /** The package name of the bundled billing library. */
    @NonNull
    public static final String packageName = "com.android.billingclient";

    /** The version of the bundled billing library. */
    @NonNull
    public static final String version = "6.0.1";

}
