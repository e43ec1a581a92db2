package billing.info;

/**
 * Has no members; nothing here can be read or instantiated.
 */
public final class Constants {
    private Constants() {
    /* do nothing */
    }

}
