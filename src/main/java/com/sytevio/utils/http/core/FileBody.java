/*
 * Multipart file part built from a FileWrapper, whose stream, content type and already encoded
 * name are handed to the parent body.
 */
package com.sytevio.utils.http.core;

import com.sytevio.utils.FileWrapper;

import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

public class FileBody extends InputStreamBody {

    private FileWrapper file;

    public FileBody(InputStream in, String filename) {
        super(in, filename);
    }

    public FileBody(InputStream in, String mimeType, String filename) {
        super(in, mimeType, filename);
    }

    public FileBody(FileWrapper file) {
        super(file.inputStream, file.contentType, file.fileName);
        this.file = file;
    }

    /**
     * Only the FileWrapper constructor sets file, so the two raw-stream constructors always report
     * -1.
     */
    @Override
    public long getContentLength() {
        // -1 means the length is unknown
        return file == null || file.getFileSize() == null ? -1 : file.getFileSize();
    }
}
