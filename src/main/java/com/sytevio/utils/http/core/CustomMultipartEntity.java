/*
 * Multipart request body that reports upload progress. writeTo wraps the destination stream in a
 * CountingOutputStream, which counts every byte the parent entity writes and passes the listener a
 * fraction of the stored fileSize. Set fileSize and the listener before writing, because both are
 * read when writeTo starts.
 */
package com.sytevio.utils.http.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultipartEntity extends MultipartEntity {

    private Long fileSize = null;
    private ProgressListener listener;

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A fresh counter is made on each call, so progress restarts at zero every time the body
        // is written.
        super.writeTo(new CountingOutputStream(outstream, this.listener, fileSize));
    }

    public static interface ProgressListener {
        void transferred(float num);
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private Long fileSize;
        private long transferred;

        public CountingOutputStream(OutputStream out, ProgressListener listener, Long fileSize) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
            this.fileSize = fileSize;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            sendPercent();
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            sendPercent();
        }


        /**
         * Reports 0 when the size is unknown and clamps to 1 once more bytes than fileSize have
         * gone out. Otherwise it reports the ratio, so 250 of 1000 bytes gives 0.25.
         */
        protected void sendPercent() {
            if (listener != null) {
                if (fileSize == null) {
                    listener.transferred(0f);
                    return;
                } else if (transferred > fileSize) {
                    listener.transferred(1f);
                    return;
                }
                float num = (float) transferred / fileSize;
                listener.transferred(num);
            }
        }

    }
}
