// Stand-in for JSR-256 SensorConnection: the open sensor, which sends its readings to a listener.
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
    void setDataListener(DataListener listener, int bufferSize);
}
