/*
 * Persists one byte array per name as record 1 of a MIDP RecordStore of that name. read checks
 * exists first, so it never creates a store. write creates the store when needed, adds the record
 * the first time and overwrites it after that. Any exception ends in null or in nothing, so a
 * caller can't tell a failed read from a missing save.
 */
import javax.microedition.rms.RecordStore;

/**
 * Keeps one byte array per name, each in a MIDP RecordStore of that name.
 */
public final class Storage {
    public static boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores gives null when the suite has no stores at all, and the null check
        // turns that into false.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The stored bytes, or null when there are none. */
    public static byte[] read(String name) {
        if (!exists(name)) {
            return null;
        }
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                return store.getNumRecords() > 0 ? store.getRecord(1) : null;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void write(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // The first record added to a new store gets id 1, which is why later writes and
                // read can address it as 1.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // ignore save failures
        }
    }
}
