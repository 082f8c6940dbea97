/*
 * Sends a RequestBody as a multipart/form-data POST and hands the reply to a Handler. execute
 * writes the text fields first, then the named files, then the list files under the names file0,
 * file1 and so on, and ends the body with a closing boundary. The reply is read whole, passed
 * through the body's operater if there is one, and posted as a message whose what is responseID.
 * The connection is disconnected whether the call returns or throws.
 */
package com.ralvevo.network;

import android.os.Handler;

import com.ralvevo.beans.RequestBody;
import com.ralvevo.callback.DataOperate;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 把 requestParams、requestFileParams 和 requestArrFileParams（字段 file0、file1……）以 multipart 方式 POST 到 url，
 * 回答交给 operater 解析，结果以 responseID 发给 Handler。
 */
public class MultipartRequest extends HttpRequest {

	private static final String PREFIX = "--";
	private static final String LINEND = "\r\n";
	private static final String CHARSET = "UTF-8";

	/**
	 * One random boundary per request object, shared by every part and by the closing line.
	 */
	private String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

	public MultipartRequest(RequestBody requestBody, Handler handler) {
		super(requestBody, handler);
	}

	/**
	 * 组一个请求：params 发到 url，回答交给 operater，结果以 responseID 发出。
	 */
	public static RequestBody newBody(String url, Map<String, String> params, int responseID, DataOperate<?> operater) {
		// Only the text fields are filled, and the file fields are left untouched, so the request
		// carries no files unless they are set afterwards.
		RequestBody body = new RequestBody();
		body.url = url;
		body.requestParams = params;
		body.responseID = responseID;
		body.operater = operater;
		return body;
	}

	@Override
	public void execute() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(requestBody.url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// The server splits the body on this boundary, so this header and the lines written
			// below must use the same value.
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			if (requestBody.requestParams != null) {
				for (Map.Entry<String, String> entry : requestBody.requestParams.entrySet()) {
					// Each text part is the boundary line, its headers, a blank line, the value,
					// then CRLF; a value such as 小林 is written as its UTF-8 bytes.
					out.write((PREFIX + BOUNDARY + LINEND
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND
							+ "Content-Type: text/plain; charset=" + CHARSET + LINEND + LINEND
							+ entry.getValue() + LINEND).getBytes(CHARSET));
				}
			}
			if (requestBody.requestFileParams != null) {
				for (Map.Entry<String, File> entry : requestBody.requestFileParams.entrySet()) {
					writeFile(out, entry.getKey(), entry.getValue());
				}
			}
			if (requestBody.requestArrFileParams != null) {
				for (int i = 0; i < requestBody.requestArrFileParams.size(); i++) {
					// The list index becomes the field name, so the third file is sent as file2.
					writeFile(out, "file" + i, requestBody.requestArrFileParams.get(i));
				}
			}
			// The closing delimiter also has -- after the boundary, for example --abc--\r\n for
			// boundary abc.
			out.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes(CHARSET));
			out.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), CHARSET));
			StringBuilder response = new StringBuilder();
			String line;
			// readLine drops line breaks, so a reply of several lines reaches the parser joined
			// into one string.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();
			// With no operater, the raw reply text is sent as the message object.
			Object result = requestBody.operater == null ? response.toString()
					: requestBody.operater.operate(response.toString(), true);
			mHandler.sendMessage(mHandler.obtainMessage(requestBody.responseID, result));
		} finally {
			connection.disconnect();
		}
	}

	private void writeFile(DataOutputStream out, String name, File file) throws Exception {
		// The filename comes from the file itself, and the part is typed application/octet-stream
		// whatever the content is.
		out.write((PREFIX + BOUNDARY + LINEND
				+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINEND
				+ "Content-Type: application/octet-stream" + LINEND + LINEND).getBytes(CHARSET));
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The CRLF after the file bytes ends this part before the next boundary line.
		out.write(LINEND.getBytes(CHARSET));
	}
}
