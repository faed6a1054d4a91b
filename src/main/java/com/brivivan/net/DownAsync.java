/*
 * Downloads a file over HTTP on an AsyncTask worker thread. It resumes from the byte offset saved
 * in a database download record, keyed by the position string passed to execute(), and writes
 * through a RandomAccessFile at that offset. Each buffer written updates the record and is
 * published to progress views that screens register in the static maps under the same position
 * key. Reaching 100 percent opens the file with a viewer intent; onPostExecute then sends two
 * statistics requests, deletes the record and matching list entries, and broadcasts the finish.
 * pause() and continued() flip a flag that the read loop polls.
 */
package com.brivivan.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.adapter.DatabaseAdapter;
import com.brivivan.bean.SoftInfo;
import com.brivivan.utils.MVolley;
import com.brivivan.utils.ServerSetting;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownAsync extends AsyncTask<String, String, String> {
	private boolean finished = true;
	/**
	 * Polled every 500 ms by the read loop in doInBackground; while it is true no bytes are read,
	 * so the connection sits idle.
	 */
	public boolean paused = false;
	RemoteFile remoteFile = null;
	private String saveFile = "";
	private String downUrl;
	Context context;
	/**
	 * Each map is filled by the screens and keyed by the position string; onProgressUpdate looks
	 * views up with that key and skips a progress bar that is absent.
	 */
	public static Map<String, ProgressBar> listPb = new HashMap<String, ProgressBar>();// 老页面进度
	public static Map<String, ProgressBar> downPb = new HashMap<String, ProgressBar>();// 展开页面进度
	public static Map<String, TextView> proValMap = new HashMap<String, TextView>();// 老页面进度数字
	public static Map<String, CheckBox> checkMap = new HashMap<String, CheckBox>();// 暂停
	public static Map<String, TextView> installMap = new HashMap<String, TextView>();// 安装
	public static Map<String, TextView> speedMap = new HashMap<String, TextView>();// 展开页面百分比
	public static Map<String, TextView> jinduMap = new HashMap<String, TextView>();
	private long curTime;
	private long startTime;
	private int speed;

	/**
	 * Total size from the latest progress step, exposed through getCountSize(); stays 0 until the
	 * first buffer is written.
	 */
	private long mcountSize = 0;
	/**
	 * Byte count at the previous speed sample, so speed is the difference since then.
	 */
	private long initSizeDown = 0;
	private RequestQueue mqueue;
	private int proVal;
	/**
	 * Actions of the two broadcasts sent by onPostExecute when a download completes.
	 */
	private final String UPDATADOWN = "com.mengyou.downupdata";
	private final String BUTTONDOWN = "com.mengyou.buttondown";

	public DownAsync(String downUrl, Context context) {
		Log.i("===进入downasync===", "进入了构造方法中");
		this.downUrl = downUrl;
		this.context = context;
		mqueue = MVolley.getRequestQueue();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected String doInBackground(String... downArr) {
		Log.i("===进入downasync===", "进入了");
		// Key for this download in the database and in the view maps; the task must be executed
		// with it as the first argument.
		String position = downArr[0];
		InputStream inputStream = null;
		HttpURLConnection httpURLConnection = null;
		RandomAccessFile randomAccessFile = null;
		try {
			String fileDir = Environment.getExternalStorageDirectory()
					.getPath() + "/AiMengU/aimengyou/download/";
			Log.i("===进入downasync===", "设置下载地址");
			URL url = new URL(ServerSetting.rewrite(downUrl));
			httpURLConnection = (HttpURLConnection) url.openConnection();
			int startPosition = 0;
			Log.i("===进入downasync===", "判断下载位置");
			Map<String, Object> map = DatabaseAdapter.getInstance(context)
					.queryDownLog(position);
			// An empty record means nothing was saved for this position, so a new file is created;
			// otherwise path, offset and size come from the record.
			boolean isNewDownload = map.isEmpty();
			Log.i("===进入downasync===", "判断是否下载");
			if (isNewDownload) {
				Log.i("===进入downasync===", "下载路径设置，添加数据库中");
				File fileDirectory = new File(fileDir);
				if (!fileDirectory.exists()) {
					fileDirectory.mkdirs();
				}
				Calendar ca = Calendar.getInstance();
				int month = ca.get(Calendar.MONTH);
				// Calendar.MONTH is zero-based, so the name is a number 0 to 11 followed directly
				// by the millisecond clock digits, e.g. month 4 and clock 1234567890123 give
				// 41234567890123.apk.
				saveFile = fileDir + month + System.currentTimeMillis() + ".apk";
				File apkFile = new File(saveFile);
				if (apkFile.exists()) {
					apkFile.delete();
				}
				DatabaseAdapter.getInstance(context).addDownLog(saveFile,
						position, startPosition, downUrl);
				DatabaseAdapter.getInstance(context).addDownLog2(saveFile,
						position, startPosition, downUrl);
			} else {
				// Resume offset is the byte count written so far, as last stored by updateDownLog.
				startPosition = (Integer) map.get("length");
				saveFile = (String) map.get("path");
			}
			Log.d("debug", "saveFile:" + saveFile);
			Log.d("debug", "startPosition:" + startPosition);
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setReadTimeout(10000);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection
					.setRequestProperty("Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, "
									+ "application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, "
									+ "application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			httpURLConnection.setRequestProperty("Accept-Language", "zh-CN");
			httpURLConnection.setRequestProperty("Referer", downUrl);
			httpURLConnection
					.setRequestProperty("Charset", "UTF-8");
			// Asks the server for the bytes from startPosition to the end; a new download asks for
			// bytes=0-.
			httpURLConnection.setRequestProperty("RANGE", "bytes="
					+ startPosition + "-");
			httpURLConnection
					.setRequestProperty(
							"User-Agent",
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			inputStream = httpURLConnection.getInputStream();
			// Length of this response, -1 when the server sends none; for a resumed range it
			// covers only the remaining bytes, which is why a resumed download takes the full size
			// from the record instead.
			int countSize = httpURLConnection.getContentLength();
			if (isNewDownload) {
				DatabaseAdapter.getInstance(context).updateDownLogFileSize(
						countSize, position);
			} else {
				countSize = (Integer) map.get("filesize");
				// a resumed download starts paused until continued() is called
				paused = true;
			}
			// A server that ignores the range answers with a status other than 206 and sends the
			// whole file, so the offset returns to 0, the size becomes this response's length, and
			// the file is overwritten from its start.
			if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				countSize = httpURLConnection.getContentLength();
				startPosition = 0;
			}
			randomAccessFile = new RandomAccessFile(saveFile, "rw");
			// Seeking to the offset makes resumed bytes land after those already in the file.
			randomAccessFile.seek(startPosition);
			byte[] buffer = new byte[1024 * 50];
			long curSize = startPosition;
			startTime = System.currentTimeMillis();
			Log.i("--=====asynctask==---", isCancelled() + "");
			// cancel() ends the loop before the next read; if cancel(true) interrupts a sleep, the
			// InterruptedException handler ends the task instead.
			while (!isCancelled()) {
				while (paused) {
					Thread.sleep(500);
				}
				int read = inputStream.read(buffer);
				// After the unknown-length branch the loop runs once more with read 0, so val
				// becomes 100; the following -1 then breaks because curSize equals countSize.
				if (read == -1) {
					// 长度未知(0或-1)时，读完的长度就是总长度，再走一遍下面的进度处理以完成下载
					if (countSize <= 0 && curSize > 0) {
						countSize = (int) curSize;
						read = 0;
					} else if (curSize < countSize) {
						// 连接提前断开，文件不完整
						throw new IOException("download ended at " + curSize + " of " + countSize);
					} else {
						break;
					}
				}
				randomAccessFile.write(buffer, 0, read);
				Log.i("read====", "read===" + read);
				curSize += read;
				curTime = System.currentTimeMillis();
				long time = curTime - startTime;
				Log.i("====下载时间===", time + "");
				// Speed is sampled only after more than 1300 ms and is the kilobytes read since
				// the previous sample, not a per-second rate: 2,048,000 bytes in the window gives
				// 2000.
				if (time > 1300) {
					startTime = curTime;
					speed = (int) ((curSize - initSizeDown) / 1024);
					Log.i("====下载速度===", speed + "");
					initSizeDown = curSize;
				}
				Log.i("curSize====", "curSize" + curSize);
				Log.i("总长度", "countSize===" + countSize);
				Log.i("结果", "结果===" + (countSize > 0 ? 100 * curSize / countSize : 0));
				// Integer percent that truncates, e.g. 5,242,880 of 10,485,760 bytes gives 50; it
				// stays 0 while the size is unknown.
				long val = countSize > 0 ? 100 * curSize / countSize : 0;
				mcountSize = countSize;
				Log.i("val====", "val====" + val);
				DatabaseAdapter.getInstance(context).updateDownLog(curSize,
						val, position);
				// Marks the record installable and opens the file; the loop then normally ends at
				// the next read, as the stream is exhausted.
				if (val == 100) {// 当进度条哦到100时，操作install的状态
					DatabaseAdapter.getInstance(context).saveAPKtoButique(1,
							saveFile, position);
					openFile(saveFile);
				}
				// Delivered to onProgressUpdate on the UI thread as percent, position key, bytes
				// so far and last speed sample.
				publishProgress(new String[] { String.valueOf(val), position,
						String.valueOf(curSize), String.valueOf(speed) });
				try {
					Thread.sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			inputStream.close();
			randomAccessFile.close();
			httpURLConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Only an IOException returns null; the MalformedURLException and InterruptedException
			// handlers fall through to return the position, which onPostExecute handles as a
			// completion.
			e.printStackTrace();
			// 下载失败：返回null，onPostExecute不把它当作完成处理
			return null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			finished = false;
			try {
				if (inputStream != null) {
					inputStream.close();
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A task that was cancelled gets onCancelled instead of onPostExecute, as AsyncTask does,
		// so this value is only used for uncancelled runs.
		return String.valueOf(position);
	}

	class RemoteFile {
		long size;
		String realUrl;

		RemoteFile(long size, String realUrl) {
			this.size = size;
			this.realUrl = realUrl;
		}
	}

	/**
	 * Opens a connection only to read the length and URL; any exception yields a RemoteFile with
	 * size 0 and an empty URL, and a length the server does not send comes back as -1.
	 */
	public RemoteFile getRemoteFile(String downloadUrl) {
		HttpURLConnection conn = null;
		long fileFize = 0;
		String realUrl = "";
		try {
			conn = (HttpURLConnection) new URL(ServerSetting.rewrite(downloadUrl)).openConnection();
			fileFize = conn.getContentLength();
			realUrl = conn.getURL().toString();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new RemoteFile(fileFize, realUrl);
	}

	public void pause() {
		paused = true;
		Log.d("debug", "paused------------" + paused);
	}

	public void continued() {
		paused = false;
		Log.d("debug", "paused------------" + paused);
	}

	public boolean getDownState() {
		return paused;
	}

	@Override
	protected void onCancelled() {
		Log.d("debug", "onCancelled");
		finished = false;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("--=====asynctask==---", isCancelled() + "");
		Log.i("====下载地址===看看==", downUrl);
		// A failed download keeps its records, so it is restored on the next start.
		if (result == null) {
			return;
		}
		// Completion looks up the SoftInfo whose URL equals this task's downUrl; if none matches,
		// nothing beyond logging happens.
		List<SoftInfo> softInfos = DownManagerService.softList;
		for (SoftInfo s : softInfos) {
			if (s.getUrl().equals(downUrl)) {
				Log.i("====下载地址===packageName==", s.getPri() + "");
				Log.i("====下载地址===UserID==", s.getSeq() + "");
				netSendInfo(" http://203.0.113.10:8080/apk8/xiazai?uid="
						+ s.getSeq() + "&gid=" + s.getPri());
				netDownStatistics("http://203.0.113.10:7060/statistics_downnumber", s.getPri() + "");
				DatabaseAdapter.getInstance(context).deleOneDown(downUrl);

				DownManagerService.getInstance(context).deleteDownTask(
						s.getPackageName());
				// 删除list里面的数据
				Iterator<SoftInfo> it = DownManagerService.softList.iterator();
				// Removes every entry with the same package name, not only s.
				while (it.hasNext()) {
					SoftInfo ss = it.next();
					if (ss.getPackageName().equals(s.getPackageName())) {
						it.remove();
					}
				}
				// One broadcast carries "finish" under the update action, the other carries the
				// package name under the button action.
				Intent intentDown = new Intent(UPDATADOWN);
				intentDown.putExtra("broadcast", "finish");
				context.sendBroadcast(intentDown);
				Intent intentButton = new Intent(BUTTONDOWN);
				intentButton.putExtra("broadcast", s.getPackageName());
				context.sendBroadcast(intentButton);
				// Needed after the iterator removal: the enclosing for-each would throw
				// ConcurrentModificationException on its next step because the list changed
				// outside it.
				break;
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		try {
			// values is percent, position, bytes and speed as built in doInBackground; a
			// non-numeric percent throws and the catch skips the whole update.
			int val = Integer.parseInt(values[0]);
			System.out.println("下载进度：" + values[1] + "==" + values[0]);
			ProgressBar pb = listPb.get(values[1]);
			ProgressBar dPb = downPb.get(values[1]);
			proVal = val;
			if (dPb != null) {
				dPb.setProgress(val);
				TextView speed = speedMap.get(values[1]);
				speed.setText(values[0] + "%");
			}
			if (pb != null) {
				pb.setProgress(val);
				TextView proText = proValMap.get(values[1]);
				proText.setText(values[0] + "%");
				// Integer division drops bytes below a whole kilobyte before dividing by 1024.0,
				// then rounding keeps two decimals: 1,500,000 bytes becomes 1464 KB, 1.4296875,
				// shown as 1.43MB.
				float sizeMB = (float) (Long.valueOf(values[2]) / 1024 / 1024.0);
				float f = Math.round(sizeMB * 100) / (float) 100;
				String sizeString = String.valueOf(f) + "MB";
				TextView jinDuText = jinduMap.get(values[1]);
				jinDuText.setText(sizeString);
			}
			// At 100 percent the pause checkbox is hidden and the install label shown; a missing
			// view throws here and the catch ignores it.
			if (proVal == 100 && checkMap != null) {
				CheckBox cb = checkMap.get(values[1]);
				TextView install = installMap.get(values[1]);
				cb.setVisibility(View.GONE);
				install.setVisibility(View.VISIBLE);
			}
			super.onProgressUpdate(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getProVal() {
		return proVal;
	}

	public void setProVal(int proVal) {
		this.proVal = proVal;
	}

	private void openFile(String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent();
		// NEW_TASK lets startActivity run from a context that is not an Activity, such as a
		// service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMIMEType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	public static String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		// Text after the last dot, lower-cased; a name without a dot yields the whole name, which
		// then falls to the wildcard type.
		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}

		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * GET whose response body is ignored; failures are only logged.
	 */
	private void netSendInfo(String url) {
		StringRequest infoReq = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reString) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("==========volley==========", error + "");
					}
				});
		mqueue.add(infoReq);
	}

	/**
	 * POSTs gameID as a form parameter supplied through getParams; the response is ignored and
	 * errors are printed.
	 */
	private void netDownStatistics(String url, final String gameID) {

		StringRequest statisReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyError.printStackTrace();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameID", gameID);
				return map;
			}
		};
		mqueue.add(statisReq);
	}

	/**
	 * Zero until doInBackground has written its first buffer.
	 */
	public long getCountSize() {
		return mcountSize;
	}
}
