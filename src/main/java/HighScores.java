/*
 * Keeps the five best scores in memory, highest first, and persists them in the "HighScores"
 * record store. Records 1 to 5 hold one int each and record 6 holds a single byte that load copies
 * into the static speed. load must run before addScore, because it opens the static recordStore
 * and seeds default records when the store is empty. addScore inserts a score into the ordered
 * list and writes all five back. drawScores paints the top three over a background image, and
 * closeStore closes the store and clears the reference.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScores {

    /**
     * Five holders, all zero at construction; addScore keeps them in descending order.
     */
    private Vector scores = new Vector(5);
    private int width, height;
    private ScoreDisplay digits;
    /**
     * Static, so every instance shares one store; it is null before load and after closeStore.
     */
    public static RecordStore recordStore;
    public static byte speed;

    public HighScores(int canvasWidth, int canvasHeight) {
        try {
            width = canvasWidth;
            height = canvasHeight;
            digits = new ScoreDisplay(width, height);
            for (int i = 0; i < 5; i++) {
                scores.addElement(new IntHolder(0));
            }
        } catch (Exception e) {
            
        }
    }

    // Creates five zeroed score records followed by a one-byte record.
    private void initRecords() {
        // Any RecordStoreException, including a failed serialisation rethrown below, ends the
        // seeding silently with whatever records were added so far.
        try {
            byte[] data;
            try {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                dataStream.writeInt(0);
                data = byteStream.toByteArray();
                dataStream.close();
            } catch (IOException ex) {
                // Turning the IOException into a RecordStoreException lets the single outer catch
                // handle both failures.
                throw new RecordStoreException();
            }
            // Record IDs in a new store start at 1, so these become records 1 to 5 and the byte
            // record becomes record 6.
            for (int i = 0; i < 5; i++) {
                recordStore.addRecord(data, 0, data.length);
            }
            byte[] initByte = new byte[1];
            initByte[0] = (byte) 0x08;
            recordStore.addRecord(initByte, 0, initByte.length);
        } catch (RecordStoreException rsEx) {

        }
    }

    public void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException rsEx) {
            }
            recordStore = null;
        }
    }

    public void load() {
        try {
            recordStore = RecordStore.openRecordStore("HighScores", true);
            // Defaults are seeded only when the store has no records at all.
            if (recordStore.getNumRecords() == 0) {
                initRecords();
            }
            // Passes 0 to 4 read the ints into the score list; pass 5 reads record 6 as the speed
            // byte.
            for (int i = 0; i < 6; i++) {
                byte[] data = recordStore.getRecord(i + 1);
                // An empty record leaves the matching score, or speed, at its current value.
                if (data != null) {
                    try {
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                        DataInputStream dataStream = new DataInputStream(byteStream);
                        if (i != 5) {
                            ((IntHolder) scores.elementAt(i)).value = dataStream.readInt();
                        } else {
                            speed = dataStream.readByte();
                        }
                        dataStream.close();
                    } catch (IOException ex) {
                    }
                }
            }
        } catch (RecordStoreException rsEx) {
        }
    }

    /**
     * Walks the list once: at the first slot lower than newScore it stores newScore and carries
     * the old value, and each later slot takes the carried value and hands on its own. The last
     * value drops off. Example: [50,40,30,20,10] plus 35 gives [50,40,35,30,20]. Because of the
     * strict comparison, a tie goes below the existing score, and a score not above the fifth
     * changes nothing.
     */
    public void addScore(int newScore) {
        int tempScore = 0;
        boolean inserted = false;
        for (int i = 0; i < 5; i++) {
            IntHolder holder = (IntHolder) scores.elementAt(i);
            if (inserted) {
                int temp = holder.value;
                holder.value = tempScore;
                tempScore = temp;
            }
            if (!inserted && newScore > holder.value) {
                tempScore = holder.value;
                holder.value = newScore;
                inserted = true;
            }
        }
        try {
            // All five records are rewritten on every call, even when the list did not change;
            // record 6 is not touched.
            for (int i = 0; i < scores.size(); i++) {
                IntHolder holder = (IntHolder) scores.elementAt(i);
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                dataStream.writeInt(holder.value);
                byte[] data = byteStream.toByteArray();
                byteStream = null;
                dataStream.close();
                dataStream = null;
                recordStore.setRecord(i + 1, data, 0, data.length);
            }
        } catch (Exception ex) {
        }
    }

    public void drawScores(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        try {
            // The background image is loaded again on every call, and any failure skips the rest
            // of the drawing.
            Image backgroundImage = Image.createImage("/images/score.png");
            int startX = (width - backgroundImage.getWidth()) / 2;
            int startY = (height - backgroundImage.getHeight()) / 2;
            g.drawImage(backgroundImage, startX, startY, 20);
            // Only the first three scores are drawn, in rows 18 px apart starting at offset (37,
            // 38) inside the background.
            for (int i = 0; i < 3; i++) {
                IntHolder holder = (IntHolder) scores.elementAt(i);
                digits.drawNumber(g, startX + 37, startY + 38 + i * 18, holder.value, 6, 2, 30);
            }
        } catch (Exception ex) {
            
        }
    }
}
