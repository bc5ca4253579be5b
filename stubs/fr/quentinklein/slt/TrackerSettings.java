/*
 * Stand-in for SimpleLocationTracker's TrackerSettings (fr.quentinklein.slt, not served by Maven
 * Central or Google): which Android location providers a LocationTracker listens to, how long it
 * waits for a first fix, and how far the device must move between fixes.
 */
package fr.quentinklein.slt;

public class TrackerSettings {

    private boolean useGPS = true;
    private boolean useNetwork = true;
    private boolean usePassive = true;
    private int timeout = 60 * 1000;
    private float metersBetweenUpdates = 100;

    public TrackerSettings setUseGPS(boolean useGPS) {
        this.useGPS = useGPS;
        return this;
    }

    public TrackerSettings setUseNetwork(boolean useNetwork) {
        this.useNetwork = useNetwork;
        return this;
    }

    public TrackerSettings setUsePassive(boolean usePassive) {
        this.usePassive = usePassive;
        return this;
    }

    /**
     * @param timeout milliseconds to wait for the first fix; 0 or less waits without end
     */
    public TrackerSettings setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public TrackerSettings setMetersBetweenUpdates(float metersBetweenUpdates) {
        this.metersBetweenUpdates = metersBetweenUpdates;
        return this;
    }

    boolean shouldUseGPS() {
        return useGPS;
    }

    boolean shouldUseNetwork() {
        return useNetwork;
    }

    boolean shouldUsePassive() {
        return usePassive;
    }

    int getTimeout() {
        return timeout;
    }

    float getMetersBetweenUpdates() {
        return metersBetweenUpdates;
    }
}
