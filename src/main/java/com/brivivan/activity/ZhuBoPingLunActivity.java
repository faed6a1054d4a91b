/*
 * Lets the user type a comment about one item and send it to the server as a GET request. The
 * item's id comes from the "wenzhangID" intent extra. The server's reply is read as an integer and
 * checked against two Constants codes to pick a toast. The close button only finishes the screen.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.Constants;
import com.brivivan.R;
import com.brivivan.application.Mapplication;
import com.brivivan.utils.MVolley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ZhuBoPingLunActivity extends Activity {

	private EditText mEdit;
	private Button mBtnSend;
	private Button mBtnClose;
	private int wenzhangID;
	private String MessageString;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 9999999 is used when the launching intent has no "wenzhangID" extra.
		wenzhangID = getIntent().getIntExtra("wenzhangID", 9999999);
		setContentView(R.layout.activity_zhubopinglun);
		mQueue = MVolley.getRequestQueue();
		mEdit = (EditText) findViewById(R.id.ed_zhubo_xiangqing);
		mBtnSend = (Button) findViewById(R.id.btn_zhubo_xiangqing_send);
		mBtnClose = (Button) findViewById(R.id.btn_zhuboxiangqing_actionbar_close);
		setSend();
	}

	private void setSend() {
		mBtnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageString = mEdit.getText().toString();
				if (!TextUtils.isEmpty(MessageString)) {
					try {
						// The text goes into the URL query, so it is percent-encoded as UTF-8. If
						// encoding throws, the raw text is sent.
						MessageString = URLEncoder.encode(MessageString, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					netSendMessage("http://203.0.113.10:8080/apk8/addteammessage?uid="+Mapplication.getInstance().getUserID()+"&bm="+MessageString+"&mesid="+wenzhangID);
					// The field is cleared as soon as the request is queued, before the server
					// replies.
					mEdit.setText("");
				} else {
					Toast.makeText(getApplicationContext(), "评论内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void netSendMessage(String url) {
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reString) {
						// The body must be a plain integer; a code other than the two handled
						// shows no message.
						int rq = Integer.parseInt(reString);
							switch (rq) {
							case Constants.SUCCESS:
								Log.i("=====评论清楚成功====", "oh yeah");
								Toast.makeText(getApplicationContext(), "评论成功,正在审核中...",
										Toast.LENGTH_SHORT).show();
								break;
							case Constants.EORRY:
								Toast.makeText(getApplicationContext(), "评论失败",
										Toast.LENGTH_SHORT).show();
								break;
							}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged, and no toast is shown.
						Log.e("==========volley==========", "" + error);
					}
				});
		mQueue.add(request);
	}
}
