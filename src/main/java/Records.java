/*
 * Keeps a best-first table of five scores and mirrors it as five ints in record 1 of a MIDP record
 * store: load() fills the array when the store has a record, and save() inserts a score and then
 * rewrites all five.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores, best first, kept in one record of a RecordStore.
 */
final class Records {
  private static final String STORE = "topScores";
  int[] topScores = new int[5];

  void load() {
    try {
      RecordStore store = RecordStore.openRecordStore(STORE, true);
      // An empty store leaves the table at all zeros.
      if (store.getNumRecords() > 0) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        for (int i = 0; i < topScores.length; i++) {
          topScores[i] = in.readInt();
        }
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Records load err..." + e);
    }
  }

  /** Puts `score` among the five best, best first, and writes them to the store. */
  void save(int score) {
    for (int i = 0; i < topScores.length; i++) {
      // Strict > carries each displaced value down a slot, so {30,10,0,0,0} saving 20 becomes
      // {30,20,10,0,0}, and a tie or a lower score changes nothing.
      if (score > topScores[i]) {
        int lower = topScores[i];
        topScores[i] = score;
        score = lower;
      }
    }
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      for (int i = 0; i < topScores.length; i++) {
        out.writeInt(topScores[i]);
      }
      byte[] record = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(STORE, true);
      // The first save adds the record and later saves replace it.
      if (store.getNumRecords() > 0) {
        store.setRecord(1, record, 0, record.length);
      } else {
        store.addRecord(record, 0, record.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Records save err..." + e);
    }
  }
}
