/*
 * Collects log text as a queue of string chunks with a running character count, then copies it to
 * a Writer through a char array the caller supplies. The queue and the counter are concurrent
 * types, so append can be called from several threads. writeTo walks the chunks with the queue's
 * weakly consistent iterator, so chunks appended during a write may or may not be included.
 */
package com.tencent.open.log;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LogBuffer implements Iterable<String> {
    private ConcurrentLinkedQueue<String> chunks = null;
    private AtomicInteger totalLength = null;

    public LogBuffer() {
        this.chunks = new ConcurrentLinkedQueue<>();
        this.totalLength = new AtomicInteger(0);
    }

    public int append(String str) {
        int length = str.length();
        this.chunks.add(str);
        // Returns the total after this append, e.g. appending "abc" to a buffer already holding 5
        // chars returns 8.
        return this.totalLength.addAndGet(length);
    }

    public void writeTo(Writer writer, char[] buffer) throws IOException {
        // A null writer, a null buffer or a zero-length buffer makes the call do nothing, not even
        // flush.
        if (writer != null && buffer != null && buffer.length != 0) {
            int bufferSize = buffer.length;
            int availabelSize = bufferSize;
            int offsetInBuffer = 0;
            Iterator<String> iterator = this.iterator();

            while (iterator.hasNext()) {
                String str = iterator.next();
                int strLen = str.length();
                int offsetInStr = 0;

                // Splits each chunk to fit the free space, e.g. a 4-char buffer with chunks "abc"
                // and "de" writes "abcd", then the tail "e".
                while (strLen > 0) {
                    int writeLen = availabelSize > strLen ? strLen : availabelSize;
                    str.getChars(offsetInStr, offsetInStr + writeLen, buffer, offsetInBuffer);
                    availabelSize -= writeLen;
                    offsetInBuffer += writeLen;
                    strLen -= writeLen;
                    offsetInStr += writeLen;
                    if (availabelSize == 0) {
                        writer.write(buffer, 0, bufferSize);
                        offsetInBuffer = 0;
                        availabelSize = bufferSize;
                    }
                }
            }

            // Writes the part of the last fill that never reached a full buffer.
            if (offsetInBuffer > 0) {
                writer.write(buffer, 0, offsetInBuffer);
            }

            writer.flush();
        }
    }

    public int getLength() {
        return this.totalLength.get();
    }

    public void clear() {
        this.chunks.clear();
        this.totalLength.set(0);
    }

    public Iterator<String> iterator() {
        return this.chunks.iterator();
    }
}
