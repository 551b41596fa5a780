/*
 * Stores each save slot as one record in an RMS record store named from a fixed prefix plus the
 * slot number. It converts long arrays to and from that record as little-endian 8-byte groups.
 * Each call opens and closes the store itself.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class SaveStore {

    public static byte[] loadSlot(int slotIndex)
        throws RecordStoreException
    {
		StringBuffer name = new StringBuffer("XEVIR").append(slotIndex);
        // Opening with false does not create the store, so loading a slot that was never saved
        // throws RecordStoreNotFoundException, a RecordStoreException.
        RecordStore rs = RecordStore.openRecordStore(name.toString(), false);
        try
        {
            return rs.getRecord(1);
        }
        finally
        {
            rs.closeRecordStore();
        }
    }

    public static void saveSlot(int slotIndex, byte[] data)
        throws RecordStoreException
    {
    	StringBuffer name = new StringBuffer("XEVIR").append(slotIndex);
        RecordStore rs = RecordStore.openRecordStore(name.toString(), true);
        try
        {
            // The first save adds the record, which becomes record 1 in a new store. Later saves
            // overwrite record 1.
            if (0 == rs.getNumRecords())
            {        	
                rs.addRecord(data, 0, data.length);
            } else
            {            
                rs.setRecord(1, data, 0, data.length);
            }
        }
        finally
        {
            rs.closeRecordStore();
        }
    }

    public static long[] loadSlotLongs(int slotIndex)
        throws RecordStoreException
    {
        byte[] data = loadSlot(slotIndex);
        // Leftover bytes beyond a multiple of 8 are dropped; for example, 20 bytes give 2 longs.
        long[] result = new long[data.length / 8];
        for(int i = 0; i < result.length; i++)
        {
            // Byte k of each group is shifted left by 8k. Masking with 255 stops a negative byte
            // from sign-extending into higher bits.
            result[i] = ((long)data[i * 8 + 0] & 255L) + (((long)data[i * 8 + 1] & 255L) << 8) + (((long)data[i * 8 + 2] & 255L) << 16) + (((long)data[i * 8 + 3] & 255L) << 24) + (((long)data[i * 8 + 4] & 255L) << 32) + (((long)data[i * 8 + 5] & 255L) << 40) + (((long)data[i * 8 + 6] & 255L) << 48) + (((long)data[i * 8 + 7] & 255L) << 56);
        }

        return result;
    }

    public static void saveSlotLongs(int slotIndex, long[] values)
        throws RecordStoreException
    {
    	int bytesPerLong = 8;
        byte[] data = new byte[values.length * bytesPerLong];
        for(int i = 0; i < data.length; i++)
        {
            // Byte i holds bits (i%8)*8 and up of values[i/8]; for example, i = 9 holds bits 8-15
            // of values[1].
            data[i] = (byte)(values[i / 8] >> i % 8 * 8 & 255L);
        }

        saveSlot(slotIndex, data);
    }
}
