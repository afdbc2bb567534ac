package com.sytevio.wq.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads a multipart/form-data body. */
public class Multipart {

	public static class Part {
		public String name;
		public String fileName;
		public String contentType;
		public byte[] data;
	}

	public static List<Part> parse(byte[] body, String boundary) {
		List<Part> parts = new ArrayList<Part>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headerEnd);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			Part p = new Part();
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			for (String line : headers.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					p.name = attr(line, "name");
					p.fileName = attr(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					p.contentType = line.substring(line.indexOf(':') + 1).trim();
				}
			}
			p.data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			parts.add(p);
			pos = next;
		}
		return parts;
	}

	private static String attr(String line, String key) {
		String k = "; " + key + "=\"";
		int i = line.indexOf(k);
		if (i < 0) {
			return null;
		}
		int s = i + k.length();
		return line.substring(s, line.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
