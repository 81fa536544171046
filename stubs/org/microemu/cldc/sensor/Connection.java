// Stand-in for the JSR-256 "sensor:" protocol in MicroEmulator's Connector, which opens a URL
// "p:..." through org.microemu.cldc.p.Connection. The accelerometer it opens sends one reading of
// a phone lying still (x 0, y 0, z 9.81 m/s^2, range +-2 g) on a new thread.
package org.microemu.cldc.sensor;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, SensorConnection {
    private static final MeasurementRange[] RANGE = {new MeasurementRange(-19.62, 19.62, 0.01)};

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!name.startsWith("sensor:acceleration")) {
            throw new ConnectionNotFoundException("no such sensor: " + name);
        }
        return new Connection();
    }

    public void setDataListener(final DataListener listener, int bufferSize) {
        // A null listener is ignored and bufferSize is unused, where JSR-256 throws
        // NullPointerException for null and IllegalArgumentException for a size below 1.
        if (listener == null) {
            return;
        }
        final Data[] reading = {channel(0), channel(0), channel(9.81)};
        new Thread(() -> listener.dataReceived(this, reading, false)).start();
    }

    public void close() {
    }

    private static Data channel(final double value) {
        final ChannelInfo info = new ChannelInfo() {
            public int getDataType() {
                return TYPE_DOUBLE;
            }

            public MeasurementRange[] getMeasurementRanges() {
                return RANGE;
            }
        };
        return new Data() {
            public ChannelInfo getChannelInfo() {
                return info;
            }

            public double[] getDoubleValues() {
                return new double[] {value};
            }

            public int[] getIntValues() {
                throw new IllegalStateException("double channel");
            }
        };
    }
}
