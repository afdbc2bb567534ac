package com.sytevio.utils.http.core.entityhandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;

/**
 * Reads a response body as text, in the charset the response names (UTF-8 when it names none),
 * reporting the bytes read to the callback when one is given.
 */
public class StringEntityHandler {

	public Object handleEntity(HttpEntity entity, EntityCallBack callBack) throws IOException {
		if (entity == null) {
			return null;
		}
		Charset charset = null;
		ContentType contentType = ContentType.get(entity);
		if (contentType != null) {
			charset = contentType.getCharset();
		}
		if (charset == null) {
			charset = Charset.forName("UTF-8");
		}
		long count = entity.getContentLength();
		long current = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = entity.getContent();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				if (callBack != null) {
					callBack.callBack(count, current, false);
				}
			}
		} finally {
			in.close();
		}
		if (callBack != null) {
			callBack.callBack(count, current, true);
		}
		return new String(out.toByteArray(), charset);
	}
}
