/*
 * Accelerometer backend for JSR 256. openAccelerationSensor starts a thread that opens the first
 * sensor of type "acceleration" and registers this object as its data listener with a buffer of 1.
 * Each callback copies the first reading from channels 0 to 2, plus channel 0's first measurement
 * range, into shared fields and forwards them to GameMIDlet.instance. If opening fails, the game
 * shows an error alert asking the player to allow sensor access.
 */
package com.taltavik.game.accelerometer;

import com.taltavik.game.GameMIDlet;
import com.taltavik.game.PlatformService;
import com.taltavik.game.PrintConsole;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/**
 * This class is used when JSR 256 is supported. All JSR256 related stuff is in
 * this class.
 */
public class AccelerometerImplementation extends AccelerometerProvider  implements DataListener, Runnable{
	
	/**
	 * Set by the thread in run; closeSensor closes it.
	 */
	SensorConnection iConnection;
	/**
	 * Latest readings, overwritten by each callback and read by the game through the forwarded
	 * call.
	 */
	double xValue, yValue, zValue, minValue, maxValue;
	
	/**
	 * AccelerometerProvider.getProvider creates instances from the same package.
	 */
	AccelerometerImplementation() {
	}
	  
	/**
	 * The sensor is opened on this thread, so openAccelerationSensor returns at once.
	 */
	public void run() {
		try {
			iConnection = openSensor();
			if (iConnection != null){
				iConnection.setDataListener(this, 1);
				xValue = 65;
			} else{
				xValue = 66;
			}
	    }catch (Exception e) {
	    	// Any failure here, including each IOException from openSensor, leads to the error
	    	// alert.
	    	PrintConsole.print("Error:39nd:" + e);
	    	PlatformService.errorQuit("This game requires access to Accelerometer Sensor to work. Please restart this game and allow access to sensor.");
	    }
	}
  
	public void openAccelerationSensor() throws IOException {
		new Thread(this).start();
	}
	
	
	public SensorConnection openSensor() throws IOException {
		SensorConnection sensor = null;
		
		/* locate the first accelerometer device */
		SensorInfo[] infos =
		SensorManager.findSensors("acceleration", null);
		// When several acceleration sensors exist, only the first listed is used.
		if (infos.length > 0) {

			/* open the connection to it */
			try {
				// Security, I/O and argument errors are all rethrown as IOException, just as a
				// missing sensor is.
				sensor =(SensorConnection) Connector.open(infos[0].getUrl());
			} catch (SecurityException se) {
				throw new IOException("could not open sensor");
			} catch (IOException ioe) {
				throw new IOException("could not open sensor");
			} catch (IllegalArgumentException iae) {
				throw new IOException("could not open sensor");
			}
		} else {
			throw new IOException("acceleration sensor not found");
		}
		return sensor;
	}
	
	public void closeSensor(){
		try{
			iConnection.close();
		}catch(Exception e){
			// Any failure is only logged, including a call made before a connection exists.
			PrintConsole.print("error closing sensor:" + e);
		}
	}
	
	/**
	 * jsr256 callback when sensor data is received
	 */
	public void dataReceived(SensorConnection con, Data[] aData, boolean aMissed) {
		// data from the acceleration sensor
		if(aData[0].getChannelInfo().getDataType() == ChannelInfo.TYPE_DOUBLE){
			// Values are read as doubles or ints according to channel 0's type, with channels 0, 1
			// and 2 taken as x, y and z.
			xValue = aData[0].getDoubleValues()[0];
			yValue = aData[1].getDoubleValues()[0];
			zValue = aData[2].getDoubleValues()[0];
			minValue = aData[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
			maxValue = aData[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
		}else if(aData[0].getChannelInfo().getDataType()==ChannelInfo.TYPE_INT){
			xValue = aData[0].getIntValues()[0];
			yValue = aData[1].getIntValues()[0];
			zValue = aData[2].getIntValues()[0];
			minValue = aData[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
			maxValue = aData[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
		}
		// This runs on every callback, so with any other data type the previous values are sent
		// again.
		GameMIDlet.instance.dataReceived(xValue, yValue, zValue, minValue, maxValue);
	}

}
