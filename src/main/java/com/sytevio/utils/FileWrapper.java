package com.sytevio.utils;

import com.sytevio.utils.http.core.CustomMultipartEntity;

import java.io.InputStream;
import java.net.URLEncoder;

/**
 * 文件包装对象
 * 上传文件时，统一使用此对象进行传参
 */
public class FileWrapper {

    /**
     * the file inputStream
     * <p>
     * 文件转成的输入流
     */
    public InputStream inputStream;
    /**
     * the file name, UrlEncoded by the constructor
     * <br>
     * 文件名，构造时进行UrlEncode编码处理
     */
    public String fileName;
    /**
     * the content type, maybe eq "image/jpg" or "text/plain"
     * <br>
     * 文件的类型
     */
    public String contentType;

    /**
     * 文件的大小
     */
    public Long fileSize;

    /**
     * 文件传输监听器
     */
    public CustomMultipartEntity.ProgressListener listener;

    /**
     * use this construction, the fileSize will be assigned null
     *
     * @param inputStream 文件转成的输入流
     * @param fileName    file filename
     * @param contentType the content type, maybe <small>eq "image/jpg" or "text/plain"</small>
     */
    public FileWrapper(InputStream inputStream, String fileName, String contentType) {
        // Leaves the size unknown, so FileBody reports a content length of -1 and the upload
        // progress stays at 0.
        this(inputStream, fileName, contentType, null);
    }

    /**
     * use this construction
     *
     * @param inputStream 文件转成的输入流
     * @param fileName    file filename
     * @param contentType the content type, maybe eq "image/jpg" or "text/plain"
     * @param fileSize    file's size
     */
    public FileWrapper(InputStream inputStream, String fileName, String contentType, Long fileSize) {
        this(inputStream, fileName, contentType, fileSize, null);
    }

    /**
     * Only fileName is transformed. The stream, type, size and listener are stored as given.
     */
    public FileWrapper(InputStream inputStream, String fileName, String contentType, Long fileSize,
                       CustomMultipartEntity.ProgressListener listener) {
        this.inputStream = inputStream;
        try {
            // Percent-encodes the name as UTF-8, so spaces become "+". If encoding fails, or the
            // name is null, the raw name is kept.
            this.fileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (Exception e) {
            this.fileName = fileName;
        }
        this.contentType = contentType;
        this.fileSize = fileSize;
        this.listener = listener;
    }

    /**
     * 获取整理后的文件名
     *
     * @return rectified file name
     */
    public String getFileName() {
        // A null name can only come from the constructor. It is replaced here, so callers always
        // get a non-null name.
        return fileName != null ? fileName : "nofilename";
    }

    /**
     * 获取文件的大小
     *
     * @return the file size
     */
    public Long getFileSize() {
        return fileSize;
    }

    /**
     * 获取文件传输进度监听器
     */
    public CustomMultipartEntity.ProgressListener getListener() {
        return listener;
    }

    /**
     * 设置文件传输进度监听器
     */
    public void setListener(CustomMultipartEntity.ProgressListener listener) {
        this.listener = listener;
    }

}
