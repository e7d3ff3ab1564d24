/*
 * Reads raw bytes from a socket or stream through a buffer, with helpers that loop until a byte
 * range is filled. readChunk stops quietly at end of stream, while readFully treats a short stream
 * as an error.
 */
package com.igexin.b.a.socket;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class StreamReader {
   private final BufferedInputStream input;

   public StreamReader(InputStream stream) {
      this.input = new BufferedInputStream(stream);
   }

   private StreamReader(Socket socket) throws IOException {
      this.input = new BufferedInputStream(socket.getInputStream());
   }

   private int readByte() throws IOException {
      return this.input.read();
   }

   private int readChunk(byte[] buffer, int offset, int length) throws IOException {
      int total = 0;
      int nread = 0;

      // Each read may return fewer bytes than asked, so the offset advances by the running total.
      // A result of zero or -1 ends the loop early.
      while(total < length) {
         nread = this.input.read(buffer, offset + total, length - total);
         if (nread <= 0) {
            break;
         }

         total += nread;
      }

      return nread;
   }

   private int readInto(byte[] target) throws IOException {
      return this.input.read(target);
   }

   private void closeStream() throws IOException {
      this.input.close();
   }

   /**
    * Returns the count from the last read rather than the total: an 8-byte buffer filled by reads
    * of 5 and then 3 returns 3.
    */
   public final int readFully(byte[] buffer) throws IOException {
      int total = 0;
      int nread = 0;
      int length = buffer.length;

      while(total < length) {
         nread = this.input.read(buffer, total, length - total);
         if (nread <= 0) {
            throw new IOException(StringDecryptor._se_v1("").intern());
         }

         total += nread;
      }

      return nread;
   }
}
