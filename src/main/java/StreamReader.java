import java.io.DataInputStream;

/**
 * Opens the numbered resources and reads the arrays they hold. Each array is an int count, then
 * the items, big-endian as DataInputStream reads them.
 */
class StreamReader {

   /**
    * Resource 1000 is the file "/1000.bin" at the root of the jar.
    */
   public static DataInputStream openStream(int id) throws Exception {
      return new DataInputStream(StreamReader.class.getResourceAsStream("/" + id + ".bin"));
   }

   public static byte[] readBytes(DataInputStream stream) throws Exception {
      byte[] result = new byte[stream.readInt()];
      stream.readFully(result);
      return result;
   }

   public static short[] readShorts(DataInputStream stream) throws Exception {
      short[] result = new short[stream.readInt()];
      for(int index = 0; index < result.length; ++index) {
         result[index] = stream.readShort();
      }

      return result;
   }

   public static char[] readChars(DataInputStream stream) throws Exception {
      char[] result = new char[stream.readInt()];
      for(int index = 0; index < result.length; ++index) {
         result[index] = stream.readChar();
      }

      return result;
   }

   public static int[] readInts(DataInputStream stream) throws Exception {
      int[] result = new int[stream.readInt()];
      for(int index = 0; index < result.length; ++index) {
         result[index] = stream.readInt();
      }

      return result;
   }
}
