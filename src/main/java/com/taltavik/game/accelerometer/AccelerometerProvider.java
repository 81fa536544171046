/*
 * Abstract accelerometer backend. Its factory first checks that the JSR 256 SensorManager class
 * exists, and only then loads AccelerometerImplementation by name, so the sensor classes are
 * linked only where the API exists.
 */
package com.taltavik.game.accelerometer;

import java.io.IOException;

public abstract class AccelerometerProvider{
	
	public abstract void openAccelerationSensor() throws IOException;
	
	public abstract void closeSensor();
	
	/**
	 * Returns the JSR 256 accelerometer provider if the sensor API is present.
	 * @throws ClassNotFoundException
	 */
	public static AccelerometerProvider getProvider() throws ClassNotFoundException{
		try {
			Class.forName("javax.microedition.sensor.SensorManager");

			Class c1 = Class.forName("com.taltavik" +
				".game.accelerometer.AccelerometerImplementation");
			return (AccelerometerProvider) c1.newInstance();
			} catch (Exception e){
				throw new ClassNotFoundException("No API");
			}
	}  
}
