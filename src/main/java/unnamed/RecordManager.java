/*
 * Saves a string array as a record store with one record per string, and reads it back.
 * writeRecords deletes any store with that name first, so the new array replaces the old one
 * instead of being appended to it. readRecords returns the strings in record-ID order, or null if
 * the store cannot be opened or read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordManager {

	public static void writeRecords(String name, String[] items) {

		try {
			try {
				// Deletion fails when no store exists yet, for example on the first save; the
				// error is printed and writing goes on.
				RecordStore.deleteRecordStore(name);
			} catch (Exception e) {
				System.out.println("Error in RecordManager.writeRMS(), while deleteRecordStore :- " + e);
			}
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				for (int x = 0; x < items.length; x++) {
					// Encoded with the platform default charset; readRecords decodes with the same
					// default.
					byte[] bytes = items[x].getBytes();
					store.addRecord(bytes, 0, bytes.length);
				}
			} finally {
				store.closeRecordStore();
			}

		} catch (Exception e) {
			System.out.println("Error in RecordManager.writeRMS() :- " + e);
		}
	}

	public static String[] readRecords(String name) {
		String[] records = loadRecords(name);
		return records;
	}

	private static String[] loadRecords(String name) {
		Vector v = new Vector();
		String[] s = null;
		try {
			RecordStore r = RecordStore.openRecordStore(name, false);
			int count = r.getNumRecords();
			// Record IDs start at 1 in a freshly created store, and writeRecords always recreates
			// the store, so IDs 1 to count match the saved order.
			for (int i = 0; i < count; i++) {
				byte[] bytes = new byte[1];
				if (r.getRecordSize(i + 1) > bytes.length) {
					bytes = new byte[r.getRecordSize(i + 1)];
				}
				int len = r.getRecord(i + 1, bytes, 0);
				v.addElement(new String(bytes, 0, len));
			}
			r.closeRecordStore();

			s = new String[v.size()];
			for (int i = 0; i < s.length; i++) {
				s[i] = (String) v.elementAt(i);
			}
		} catch (Exception e) {
			System.out.println("Error in RecordManager.readRMS() :- " + e);
		}
		return s;
	}
}
