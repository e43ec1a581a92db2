package app.ad.api;

/**
 * Touch sample for the ad interaction: view size, plus the time and position of the down and up
 * events, the offsets inside the view and the trigger type. A sample with nothing recorded reads
 * 0 everywhere.
 */
public interface AdTouchInfo {

    default int getWidth() {
        return 0;
    }

    default int getHeight() {
        return 0;
    }

    default long getDownTime() {
        return 0;
    }

    default float getDownX() {
        return 0;
    }

    default float getDownY() {
        return 0;
    }

    default long getUpTime() {
        return 0;
    }

    default float getUpX() {
        return 0;
    }

    default float getUpY() {
        return 0;
    }

    default float getSize() {
        return 0;
    }

    default float getPressure() {
        return 0;
    }

    default int getPointerCount() {
        return 0;
    }

    default int getSource() {
        return 0;
    }

    default float getOffsetX() {
        return 0;
    }

    default float getOffsetY() {
        return 0;
    }

    default int getTriggerType() {
        return 0;
    }
}
