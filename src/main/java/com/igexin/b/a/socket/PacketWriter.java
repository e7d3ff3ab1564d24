/*
 * Drains a shared packet queue on a worker thread, serializing each packet and writing it to a
 * socket output stream. beforeRun loops under the dispatcher's lock and waits on its condition
 * while the queue is empty. stop clears the running flag and signals that condition so the wait
 * ends. Any failure ends the loop and records a failed state with the exception text, which
 * onFinish later reports to the listener.
 */
package com.igexin.b.a.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.base64.ChainNode;
import com.igexin.base.lib.net.transport.socket.callback.PacketListener;

public final class PacketWriter extends BaseTask {
   private static final String EMPTY_STRING = "";
   /**
    * Returned by getType and also passed to the superclass constructor.
    */
   public static final int TYPE_ID = -2036;
   public PacketListener listener;
   public ChainNode serializer;
   public SocketWriter writer;

   public PacketWriter(SocketWriter writer, ChainNode serializer) {
      super(TYPE_ID, serializer);
      this.serializer = serializer;
      this.writer = writer;
   }

   private void setListener(PacketListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onFinish() {
      super.onFinish();
      AppLogger.log(StringDecryptor._se_v1("").intern());
      // A failed task with an empty error message gets no callback, while a cancelled or completed
      // task gets onFinished.
      if (this.listener != null) {
         if (this.state == TaskState.FAILED) {
            if (!TextUtils.isEmpty(this.errorMessage)) {
               this.listener.onError(new Exception(this.errorMessage));
            }
         } else {
            this.listener.onFinished();
         }
      }

      // The listener is cleared so a task reports its outcome at most once.
      this.listener = null;
   }

   @Override
   public final int getType() {
      return TYPE_ID;
   }

   @Override
   public final void beforeRun() {
      super.beforeRun();
      Thread thread = Thread.currentThread();
      String prefix = StringDecryptor._se_v1("").intern();
      AppLogger.log(prefix + thread + StringDecryptor._se_v1("").intern());
      TaskDispatcher dispatcher = TaskDispatcher.getInstance();

      while(this.running && !thread.isInterrupted() && !this.finished) {
         try {
            dispatcher.lock.lock();
            // This check is an if, not a loop, so a wakeup from stop or a spurious one can still
            // find the queue empty. poll then returns null, and the null test below moves on to
            // the next loop check.
            if (dispatcher.pendingTasks.isEmpty() && this.running) {
               dispatcher.condition.await();
            }

            Packet packet = (Packet) dispatcher.pendingTasks.poll();
            if (packet == null || !this.running || this.writer == null) {
               // continue still runs the finally block, so the lock is released before the loop
               // condition is read again.
               continue;
            }

            this.state = TaskState.RUNNING;

            if (this.listener != null && this.running) {
               this.listener.onTaskSent(packet);
            }

            // The lock is held through serialization, write and flush, so anything else taking
            // this lock waits while a packet is being written.
            if (packet.packet != null) {
               SocketWriter writer = this.writer;
               byte[] data = (byte[]) this.serializer.process(null, packet.packet);
               writer.output.write(data, 0, data.length);
               writer.output.flush();
            }

            if (packet.packet != null) {
               AppLogger.log(prefix + packet.packet.getClass().getName() + StringDecryptor._se_v1("").intern());
            }
         } catch (Throwable e) {
            // Clearing running ends the loop after this pass. A state already set to cancelled by
            // stop is kept, so onFinish does not report an error.
            this.running = false;
            if (this.state != TaskState.CANCELLED) {
               this.state = TaskState.FAILED;
               this.errorMessage = e.toString();
            }

            continue;
         } finally {
            try {
               // unlock throws IllegalMonitorStateException when the lock is not held, for example
               // if lock() itself failed; that exception is swallowed here.
               dispatcher.lock.unlock();
            } catch (Exception e) {
            }

         }
      }

      this.finished = true;
      AppLogger.log(StringDecryptor._se_v1("").intern());
   }

   @Override
   public final void stop() {
      this.running = false;
      this.state = TaskState.CANCELLED;
      TaskDispatcher dispatcher = TaskDispatcher.getInstance();

      try {
         // Signalling is skipped once the loop has finished, since no thread is waiting then.
         if (!this.finished) {
            dispatcher.lock.lock();
            dispatcher.condition.signalAll();
         }
      } catch (Exception e) {
      } finally {
         try {
            dispatcher.lock.unlock();
         } catch (Exception e) {
         }

      }

   }
}
