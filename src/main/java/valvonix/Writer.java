/*
 * Serialises values in DataOutputStream's big-endian format, either into a caller's stream or into
 * an in-memory buffer that close(String) saves through Binary.write. Byte arrays carry an int
 * length prefix, and strings use a compact table-index form.
 */
package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Writer {
   public ByteArrayOutputStream baos = null;
   public DataOutputStream dos = null;

   /**
    * baos stays null here, and close(String) reads baos, so that method pairs with the no-argument
    * constructor.
    */
   public Writer(DataOutputStream stream) {
      dos = stream;
   }

   public Writer() {
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
   }

   public void writeBoolean(boolean value) throws IOException {
      dos.writeBoolean(value);
   }

   public void writeByte(int value) throws IOException {
      dos.writeByte(value);
   }

   /**
    * An int length comes first, so 3 bytes become 7 bytes of output.
    */
   public void write(byte[] data) throws IOException {
      dos.writeInt(data.length);
      dos.write(data);
   }

   public void writeShort(int value) throws IOException {
      dos.writeShort(value);
   }

   public void writeInt(int value) throws IOException {
      dos.writeInt(value);
   }

   public void writeLong(long value) throws IOException {
      dos.writeLong(value);
   }

   // Short strings are written as indices into the font's character table; others fall back to a 0 marker plus standard UTF.
   public void writeUTF(String text) throws IOException {
      // The leading byte is 1..255 for the short form and 0 for the fallback, which lets a reader
      // tell them apart; "ab" becomes 2, then the index of a, then the index of b.
      if (text.length() > 0 && text.length() <= 255) {
         dos.writeByte(text.length());
         for(int i = 0; i < text.length(); ++i) {
            int code = mFont.charTable.indexOf(text.charAt(i));
            if (code < 0) {
               code = 0;
            }
            dos.writeByte(code);
         }
      } else {
         dos.writeByte(0);
         dos.writeUTF(text);
      }
   }

   public void close() {
      try {
         if (dos != null) {
            dos.close();
         }
         if (baos != null) {
            baos.close();
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
   }

   /**
    * The buffer is written before the streams close; the fields are then nulled so a second close
    * skips them, and any error is only printed.
    */
   public void close(String path) {
      try {
         Binary.write(path, baos.toByteArray());
         if (dos != null) {
            dos.close();
            dos = null;
         }
         if (baos != null) {
            baos.close();
            baos = null;
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
   }
}
