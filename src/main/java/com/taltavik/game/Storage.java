package com.taltavik.game;

import javax.microedition.rms.RecordStore;

/**
 * Saved values as strings, each key in its own RecordStore (record 1 holds the value), so they
 * outlive a restart.
 */
public class Storage {

	/**
	 * Returns the saved value, or null when the key was never saved.
	 */
	public static synchronized String readData(String key) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(key, false);
			byte[] raw = rs.getRecord(1);
			return raw == null ? "" : new String(raw, "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			close(rs);
		}
	}

	public static synchronized void saveData(String key, String value) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(key, true);
			byte[] raw = value.getBytes("UTF-8");
			if (rs.getNumRecords() == 0)
				rs.addRecord(raw, 0, raw.length);
			else
				rs.setRecord(1, raw, 0, raw.length);
		} catch (Exception e) {
			PrintConsole.print("error:Storage.saveData->" + key + ":" + e);
		} finally {
			close(rs);
		}
	}

	static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
