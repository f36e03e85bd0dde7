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
}
