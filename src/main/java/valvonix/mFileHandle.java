/*
 * Wraps a libGDX FileHandle resolved through Utlis, for reading a whole file, reporting its size
 * and replacing its contents.
 */
package valvonix;

import com.badlogic.gdx.files.FileHandle;

public class mFileHandle {
   public FileHandle file;

   /**
    * Returns the whole file's bytes, or null when no file is set or it does not exist.
    */
   public byte[] readBytes(int length) {
      return file != null && file.exists() ? file.readBytes() : null;
   }

   /**
    * The length is cast to int, and 0 is returned when the file is absent.
    */
   public int size() {
      return file != null && file.exists() ? (int) file.length() : 0;
   }

   /**
    * Replaces the file's contents with all of data, since append is false.
    */
   public void write(int position, byte[] data, int offset, int length) {
      file.writeBytes(data, false);
   }

   public void write(byte[] data, int offset, int length) {
      file.writeBytes(data, false);
   }

   /**
    * Returns null, not a handle, when resolving the path throws.
    */
   public static mFileHandle openExternal(String path, boolean writable) {
      try {
         mFileHandle handle = new mFileHandle();
         handle.file = writable ? Utlis.externalWritable(path) : Utlis.external(path);
         return handle;
      } catch (Exception e) {
         return null;
      }
   }

   public static mFileHandle openInternal(String path, boolean writable) {
      try {
         mFileHandle handle = new mFileHandle();
         handle.file = Utlis.internal(path);
         return handle;
      } catch (Exception e) {
         return null;
      }
   }
}
