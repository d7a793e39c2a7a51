/*
 * Consumer side of a single-producer, single-consumer queue built from linked ring buffers, with
 * poll as its only operation here. Each buffer has one slot past its data slots that holds the
 * link to the next buffer. A jump marker in a data slot tells poll to follow that link. Indexes
 * grow without bound and are masked down to a slot offset.
 */
package app.queue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscLinkedQueue {
   public static final int maxLookaheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
   public static final Object jumpMarker = new Object();
   public final AtomicLong producerIndex = new AtomicLong();
   public final AtomicLong consumerIndex = new AtomicLong();
   public AtomicReferenceArray producerBuffer;
   public final int producerMask;
   public final int lookAheadStep;
   public AtomicReferenceArray consumerBuffer;
   public final int consumerMask;
   public long producerLimit;

   public SpscLinkedQueue(int capacity) {
      int minCapacity = Math.max(8, capacity);
      // Rounds up to a power of two, never below 8: a capacity of 10 gives 1 << (32 - 28) = 16.
      int bufferSize = 1 << 32 - Integer.numberOfLeadingZeros(minCapacity - 1);
      AtomicReferenceArray buffer = new AtomicReferenceArray(bufferSize + 1);
      this.producerBuffer = buffer;
      this.producerMask = bufferSize - 1;
      // A quarter of the buffer, capped by the property value: 16 slots give 4.
      this.lookAheadStep = Math.min(bufferSize / 4, maxLookaheadStep);
      this.consumerBuffer = buffer;
      this.consumerMask = bufferSize - 1;
      this.producerLimit = (long)(bufferSize - 2);
      this.producerIndex.lazySet(0L);
   }

   public final Object poll() {
      AtomicReferenceArray buffer = this.consumerBuffer;
      AtomicLong index = this.consumerIndex;
      long current = index.get();
      int slot = (int)current;
      int mask = this.consumerMask;
      int offset = slot & mask;
      Object element = buffer.get(offset);
      Object result = null;
      boolean isJump;
      if (element == jumpMarker) {
         isJump = true;
      } else {
         isJump = false;
      }

      if (element != null && !isJump) {
         buffer.lazySet(offset, (Object)null);
         index.lazySet(current + 1L);
         result = element;
      } else if (isJump) {
         // the link to the next buffer sits right after the last data slot
         slot = mask + 1;
         AtomicReferenceArray nextBuffer = (AtomicReferenceArray)buffer.get(slot);
         buffer.lazySet(slot, (Object)null);
         this.consumerBuffer = nextBuffer;
         // The same offset is read in the new buffer. If that slot is still empty, null is
         // returned, but the consumer has already switched to the new buffer.
         result = nextBuffer.get(offset);
         if (result != null) {
            nextBuffer.lazySet(offset, (Object)null);
            index.lazySet(current + 1L);
         }
      }

      return result;
   }
}
