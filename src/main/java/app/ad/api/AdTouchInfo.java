package app.ad.api;

/**
 * Touch sample for the ad interaction: view size, plus the time and position of the down and up
 * events.
 */
public interface AdTouchInfo {

    int getWidth();

    int getHeight();

    long getDownTime();

    float getDownX();

    float getDownY();

    long getUpTime();

    float getUpX();

    float getUpY();

    float getSize();

    float getPressure();

    int getPointerCount();

    int getSource();
}
