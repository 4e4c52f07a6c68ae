/*
 * Holds a save file's bytes in memory behind an optional 4-byte checksum prefix. In mode 0 the
 * constructor reads the whole file, records its size and sets valid when the CRC-32 of the payload
 * matches Utils.checksum. In modes 1 and 2 it allocates an empty buffer of the given capacity plus
 * the prefix. dataOffset marks where the payload starts, and fileSize and dataLength track the
 * bytes in use.
 */
package unnamed;

import java.io.RandomAccessFile;

public final class SaveFileBuffer extends StorageBuffer {

   public boolean checksumEnabled;
   public int fileSize;
   public boolean valid;
   public byte[] header = new byte[4];
   public int dataLength;
   public byte[] data;
   public byte mode;
   public int bufferSize;
   public Resource source;
   public int dataOffset;

   public SaveFileBuffer(Resource resource, byte mode, int capacity) {
      // The public constructor always enables the checksum prefix.
      this(resource, mode, capacity, true);
   }

   private SaveFileBuffer(Resource resource, byte mode, int capacity, boolean checksumEnabled) {
      this.mode = mode;
      this.fileSize = -1;
      this.checksumEnabled = checksumEnabled;
      this.source = new Resource(resource, 0);
      switch(this.mode) {
      case 0: {
         if(this.fileSize < 0) {
            int length;
            try(RandomAccessFile input = new RandomAccessFile(Engine.pathOf(this.source), "r")) {
               length = (int)input.length();
            } catch(Exception e) {
               length = -1;
            }

            // Only a positive length is kept, so a missing, empty or unreadable file leaves
            // fileSize at -1, data unallocated and valid false.
            if(length > 0) {
               this.fileSize = length;
            }
         }

         this.bufferSize = this.fileSize;
         if(this.bufferSize > 0) {
            this.data = new byte[this.bufferSize];
         }

         if(this.data != null) {
            byte[] bytes;
            try(RandomAccessFile input = new RandomAccessFile(Engine.pathOf(this.source), "r")) {
               int length = (int)input.length();
               bytes = new byte[length];
               int offset = 0;
               // read until the whole file is in memory or the stream ends
               for(int read = 0; offset < length && read != -1; read = input.read(bytes, offset, length - offset), offset += read) {
               }
            } catch(Exception e) {
               bytes = null;
            }

            this.data = bytes;
            int result;
            if(this.data == null) {
               result = -1;
            } else {
               this.bufferSize = this.data.length;
               this.fileSize = this.bufferSize;
               result = this.bufferSize;
               this.dataLength = result;
               // With checksums, the payload starts after the 4-byte prefix.
               this.dataOffset = this.checksumEnabled ? 4 : 0;
            }

            if(result != -1) {
               boolean isValid;
               if(this.checksumEnabled) {
                  // The file must hold more than the 4 prefix bytes to be checked at all.
                  if(this.fileSize > (this.checksumEnabled ? 4 : 0)) {
                     int stored = (int)Engine.crc32(this.data, this.checksumEnabled ? 4 : 0, this.dataLength - (this.checksumEnabled ? 4 : 0));
                     // Utils.checksum runs with dataOffset at 0, and the offset is put back to 4
                     // before the comparison result is stored.
                     this.dataOffset = 0;
                     int computed = Utils.checksum(this);
                     this.dataOffset = this.checksumEnabled ? 4 : 0;
                     isValid = stored == computed;
                  } else {
                     isValid = false;
                  }
               } else {
                  isValid = true;
               }

               this.valid = isValid;
               return;
            }
         }

         this.valid = false;
         break;
      }
      case 1:
      case 2: {
         int offset;
         if(this.checksumEnabled) {
            offset = 4;
         } else {
            offset = 0;
         }

         // Example: capacity 100 with checksums gives a 104-byte buffer, with fileSize, dataOffset
         // and dataLength all 4, so writes start after the prefix.
         this.bufferSize = capacity + offset;
         this.data = new byte[this.bufferSize];
         this.fileSize = offset;
         this.dataOffset = offset;
         this.dataLength = offset;
         this.valid = true;
         break;
      }
      // Any other mode leaves data null and valid false.
      default:
         break;
      }

   }

}
