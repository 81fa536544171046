// Stand-in for JSR-256 DataListener: receives a sensor's readings, one Data per channel.
package javax.microedition.sensor;

public interface DataListener {
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
