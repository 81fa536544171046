// Stand-in for JSR-256 SensorManager: the device has one accelerometer, at SensorInfo.getUrl().
package javax.microedition.sensor;

public class SensorManager {
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if (!"acceleration".equals(quantity) || (contextType != null && !"user".equals(contextType))) {
            return new SensorInfo[0];
        }
        return new SensorInfo[] {new SensorInfo() {
            public String getUrl() {
                return "sensor:acceleration;contextType=user;model=standin";
            }
        }};
    }
}
