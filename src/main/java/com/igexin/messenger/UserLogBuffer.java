/*
 * Delivers log lines to a user-supplied logger, buffering them in a capped StringBuffer until one
 * is set. Once a logger is present, every log call first drains the buffer, so earlier lines come
 * out before the new one. flush does the same drain on demand.
 */
package com.igexin.messenger;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.sdk.IUserLoggerInterface;

public final class UserLogBuffer implements LogSink {
   public static final String EMPTY = "";
   private final StringBuffer buffer = new StringBuffer();
   private IUserLoggerInterface logger;

   /**
    * Callers reach this only after checking that the logger is non-null, which the unguarded call
    * in the else branch relies on. Buffered entries are split on the line break added when
    * appending, and each line gets the same prefix.
    */
   private void drainBuffer() {
      if (this.buffer.length() > 0) {
         String content = this.buffer.toString();
         String break_ = StringDecryptor._se_v1("").intern();
         boolean hasBreak = content.contains(break_);
         String prefix = StringDecryptor._se_v1("").intern();
         if (hasBreak) {
            for (String line : this.buffer.toString().split(break_)) {
               IUserLoggerInterface logger = this.logger;
               if (logger != null) {
                  logger.log(prefix.concat(String.valueOf(line)));
               }
            }
         } else {
            this.logger.log(prefix + this.buffer.toString());
         }

         // Clearing the buffer after draining keeps lines from being sent twice.
         this.buffer.setLength(0);
      }

   }

   @Override
   public final void flush() {
      if (this.logger != null) {
         this.drainBuffer();
      }

   }

   @Override
   public final void setLogger(IUserLoggerInterface logger) {
      // A null argument keeps the current logger, so once a logger is set it cannot be removed
      // here.
      if (logger != null) {
         this.logger = logger;
      }

   }

   @Override
   public final void log(String text) {
      if (this.logger != null) {
         this.drainBuffer();
         this.logger.log(StringDecryptor._se_v1("").intern() + text);
      } else {
         // Buffer up to 5120 chars until a logger is set; past that only one overflow marker is added
         int MAX_BLOCK_SIZE;
         String lineBreak = StringDecryptor._se_v1("").intern();
         // Example: a buffer at 5000 plus text of 200 gives 5200, which is over the cap. 5000 is
         // within the cap and 5000 + 135 exceeds it, so the marker is added. With the buffer at
         // 4000 and text of 2000, 4135 does not exceed 5120, so the text is dropped without a
         // marker.
         if (this.buffer.length() + text.length() < (MAX_BLOCK_SIZE = 5120)) {
            this.buffer.append(text).append(lineBreak);
         } else if (this.buffer.length() <= MAX_BLOCK_SIZE && this.buffer.length() + 135 > MAX_BLOCK_SIZE) {
            this.buffer.append(StringDecryptor._se_v1("").intern()).append(lineBreak);
         }

      }
   }

   /**
    * Applies the same cap as the buffering branch of log, but buffers even when a logger is set.
    */
   @Override
   public final void appendToBuffer(String text) {
      int MAX_BLOCK_SIZE;
      String lineBreak = StringDecryptor._se_v1("").intern();
      if (this.buffer.length() + text.length() < (MAX_BLOCK_SIZE = 5120)) {
         this.buffer.append(text).append(lineBreak);
      } else if (this.buffer.length() <= MAX_BLOCK_SIZE && this.buffer.length() + 135 > MAX_BLOCK_SIZE) {
         this.buffer.append(StringDecryptor._se_v1("").intern()).append(lineBreak);
      }

   }
}
