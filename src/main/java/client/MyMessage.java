package client;

import com.mg.fingerktv_edit.CYActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the game server on its own thread. The JSON is POSTed to the address in the
 * system property "cy.server" (default this machine). The reply object goes to
 * CYActivity.net_handler as what = 10 + CMD; an error as what 0 (no network), 1 (no connection),
 * 2 (server answered with an error) or 3 (reply is not JSON).
 */
public class MyMessage extends Thread {
	
	static final String KEY = "CY";
	CYActivity mActivity;
	JSONObject request;
	
	public MyMessage(CYActivity act,JSONObject _request) {
		mActivity = act;
		request = _request;
	}
	
	@Override
	public void run() {
		int what;
		Object obj = null;
		if (!mActivity.isNetworkAvailable()) {
			what = 0;
		}
		else {
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(
						System.getProperty("cy.server", "http://127.0.0.1:8080/")).openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream os = con.getOutputStream();
				os.write(request.toString().getBytes("UTF-8"));
				os.close();
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					what = 2;
				}
				else {
					InputStream is = con.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int n;
					while ((n = is.read(buf)) > 0) {
						bos.write(buf, 0, n);
					}
					is.close();
					obj = new JSONObject(bos.toString("UTF-8"));
					what = 10 + request.optInt("CMD");
				}
				con.disconnect();
			} catch (IOException e) {
				what = 1;
			} catch (JSONException e) {
				what = 3;
			}
		}
		mActivity.net_handler.sendMessage(mActivity.net_handler.obtainMessage(what, obj));
	}
	
	// 简单可逆编码：每个字符与KEY异或后写成4位十六进制
	public static String getJAM(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			sb.append(String.format("%04x", s.charAt(i) ^ KEY.charAt(i % KEY.length())));
		}
		return sb.toString();
	}
	
	// getJAM的逆；不是其结果时返回空串
	public static String getJEM(String s) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i + 4 <= s.length(); i += 4) {
				sb.append((char) (Integer.parseInt(s.substring(i, i + 4), 16) ^ KEY.charAt(i / 4 % KEY.length())));
			}
		} catch (NumberFormatException e) {
			return "";
		}
		return sb.toString();
	}
}
