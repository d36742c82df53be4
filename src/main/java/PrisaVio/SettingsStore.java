/*
 * Keeps small string settings on the phone in MIDP record stores named after each setting. save
 * creates the store when needed. load returns an empty string when the store is missing, holds no
 * record or cannot be read.
 */
package PrisaVio;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SettingsStore {
    // one record store a name, holding the value in its first record

    public static void save(String name, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // getBytes and the String constructor in load both use the platform's default
            // encoding, so the text survives a round trip.
            byte[] data = value.getBytes();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                // MIDP record IDs start at 1, so this replaces the record added by the first save
                // instead of adding another.
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        }
    }

    public static String load(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            String value = store.getNumRecords() == 0 ? "" : new String(store.getRecord(1));
            store.closeRecordStore();
            return value;
        } catch (RecordStoreNotFoundException recordStoreNotFoundException) {
            // A name that was never saved lands here rather than in the general handler, so
            // nothing is printed.
            return "";
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
            return "";
        }
    }
}
