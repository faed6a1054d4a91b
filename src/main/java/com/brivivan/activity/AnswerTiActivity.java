/*
 * Runs one timed quiz round: onCreate fetches the round's questions for the current game ID and
 * the AnswerID extra, shows them one at a time, and records each tapped choice in a
 * comma-separated answer string. After the fifth answer, judgeAnswer either rejects a round that
 * was too fast or starts a two-request chain. In that chain, netWork loads the correct answers
 * into anBeans, then netAnswer submits the answer string and shows the server's reply in a result
 * dialog that can open AnswerAnActivity. The index field ties what is on screen to what gets
 * recorded. Every request is tagged with the activity, so onDestroy can cancel it.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.AnswerDaAnBean;
import com.brivivan.bean.AnswerDaTiBean;
import com.brivivan.dialog.DialogAnswerlook;
import com.brivivan.dialog.DialogNoAnswer;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerTiActivity extends Activity implements View.OnClickListener {

	/**
	 * Round ID from the AnswerID extra, or 404 when the extra is absent. Being static, it holds
	 * whatever the most recently created instance assigned, and netWork reads it through the class
	 * name.
	 */
	public static int mtimeID;
	private Mapplication mapplication;

	/**
	 * 按钮初始化
	 */
	private Button m_return;
	private Button m_choice1;
	private Button m_choice2;
	private Button m_choice3;
	private Button m_choice4;
	private TextView m_theTitle;
	private NetworkImageView m_image;

	private RequestQueue m_queue;
	private ImageLoader m_imageLoader;
	private ArrayList<AnswerDaTiBean> m_daTiBeans;

	private DialogNoAnswer mDialogE;
	private DialogAnswerlook m_dialogAnswerNoLogin;

	/**
	 * Counts questions already put on screen. setInit shows question 0 and then increments, so
	 * index is 1 while that question is visible and its answer is recorded as "1:x". A value of 5
	 * means the fifth question is showing.
	 */
	private int index = 0;
	/**
	 * Holds answers as "index:letter," entries; for example, five taps give
	 * "1:a,2:c,3:b,4:d,5:a,". netWork later passes this string as the zfc query parameter.
	 */
	private StringBuilder m_answer_Builder = new StringBuilder();
	/**
	 * m_progress covers the question load. mprogressDialog covers submission and is only created
	 * in judgeAnswer, so the netWork and netAnswer callbacks depend on judgeAnswer having run
	 * first.
	 */
	private ProgressDialog m_progress;
	private ProgressDialog mprogressDialog;

	/**
	 * startAnswer is set in onCreate and endAnswer in judgeAnswer; their difference is the round
	 * time checked against 3000 ms.
	 */
	private long startAnswer = 0;
	private long endAnswer = 0;

	/**
	 * Correct answers parsed by netWork and handed to AnswerAnActivity; the list is cleared on
	 * each parse.
	 */
	private ArrayList<AnswerDaAnBean> anBeans = new ArrayList<AnswerDaAnBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterapps_answer_dati);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		m_progress = new ProgressDialog(this);
		m_progress.setMessage("答题加载中...");
		m_progress.setCanceledOnTouchOutside(false);
		m_progress.show();

		mtimeID = getIntent().getIntExtra("AnswerID", 404);

		mapplication = (Mapplication) getApplication();
		// Registered with ActivityStack here and removed in onDestroy.
		ActivityStack.getScreenManager().pushActivity(this);
		m_daTiBeans = new ArrayList<AnswerDaTiBean>();
		m_queue = MVolley.getRequestQueue();
		m_imageLoader = MVolley.getImageLoader();

		// The clock starts before the questions load, so loading time counts toward the 3000 ms
		// minimum.
		startAnswer = System.currentTimeMillis();

		// init must run before network, because the response callback writes into the views that
		// init looks up.
		init();
		network("http://203.0.113.1:8080/apk8/gameidanswer?gid="+mapplication.getGameID()+"&dati_jiqi_id="+mtimeID);
	}

	@Override
	protected void onDestroy() {
		// network, netWork and netAnswer all tag their requests with this activity, so
		// cancelAll(this) stops their callbacks from reaching views of a destroyed activity.
		m_queue.cancelAll(this);
		ActivityStack.getScreenManager().popActivity(this);
		m_imageLoader = null;
		m_image = null;
		super.onDestroy();
	}

	// 按钮初始化
	private void init() {
		m_return = (Button) findViewById(R.id.btn_actionbar_return);
		m_return.setOnClickListener(this);
		m_return.setText("答题");

		m_choice1 = (Button) findViewById(R.id.btn_crazyanswer_choice1);
		m_choice1.setOnClickListener(this);
		m_choice2 = (Button) findViewById(R.id.btn_crazyanswer_choice2);
		m_choice2.setOnClickListener(this);
		m_choice3 = (Button) findViewById(R.id.btn_crazyanswer_choice3);
		m_choice3.setOnClickListener(this);
		m_choice4 = (Button) findViewById(R.id.btn_crazyanswer_choice4);
		m_choice4.setOnClickListener(this);

		m_theTitle = (TextView) findViewById(R.id.tv_crazyanswer_dati_the_title);
		m_image = (NetworkImageView) findViewById(R.id.network_crazyanswer_image);
		m_image.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	// 重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is consumed by returning true and replaced with a confirm dialog. Only
		// the positive button finishes the activity; the null negative listener just dismisses the
		// dialog.
		boolean returnval = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示")
					.setMessage("退出之后将无法获得本轮金币，确定继续吗？")
					.setPositiveButton("是的", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("OH，不!", null).show();
		} else {
			returnval = super.onKeyDown(keyCode, event);
		}
		return returnval;
	}

	// 重写点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_return:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);						
			builder.setTitle("提示").setMessage("退出之后将无法获得本轮金币，确定继续吗？").setPositiveButton("是的", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton("OH，不!", null).show();
			break;

		case R.id.btn_crazyanswer_choice1:
			// The answer is appended using index before it advances, so it belongs to the question
			// currently on screen.
			m_answer_Builder.append(index + ":a,");
			// At index 5 the fifth question is showing, so this tap ends the round instead of
			// loading another question.
			if (index == 5) {
				judgeAnswer();
			} else if (m_daTiBeans != null && index < m_daTiBeans.size()) {
				AnswerDaTiBean daTiBeanA = m_daTiBeans.get(index);
				m_theTitle.setText(daTiBeanA.getTheTitle());
				m_image.setDefaultImageResId(R.drawable.answer_huanchong);
				m_image.setErrorImageResId(R.drawable.answer_huanchong);
				m_image.setImageUrl(daTiBeanA.getImageurl(), m_imageLoader);
				m_choice1.setText(daTiBeanA.getChoice1());
				m_choice2.setText(daTiBeanA.getChoice2());
				m_choice3.setText(daTiBeanA.getChoice3());
				m_choice4.setText(daTiBeanA.getChoice4());
				index++;
			} else {
				Toast.makeText(getApplicationContext(), "答题内容未加载完成，请重新进入", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_crazyanswer_choice2:
			// Same flow as the first choice, recording the letter b.
			m_answer_Builder.append(index + ":b,");
			if (index == 5) {
				judgeAnswer();
			} else if (m_daTiBeans != null && index < m_daTiBeans.size()) {
				AnswerDaTiBean daTiBeanB = m_daTiBeans.get(index);
				m_theTitle.setText(daTiBeanB.getTheTitle());
				m_image.setDefaultImageResId(R.drawable.answer_huanchong);
				m_image.setErrorImageResId(R.drawable.answer_huanchong);
				m_image.setImageUrl(daTiBeanB.getImageurl(), m_imageLoader);
				m_choice1.setText(daTiBeanB.getChoice1());
				m_choice2.setText(daTiBeanB.getChoice2());
				m_choice3.setText(daTiBeanB.getChoice3());
				m_choice4.setText(daTiBeanB.getChoice4());
				index++;
			} else {
				Toast.makeText(getApplicationContext(), "答题内容未加载完成，请重新进入", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_crazyanswer_choice3:
			// Same flow as the first choice, recording the letter c.
			m_answer_Builder.append(index + ":c,");
			if (index == 5) {
				judgeAnswer();
			} else if (m_daTiBeans != null && index < m_daTiBeans.size()) {
				AnswerDaTiBean daTiBeanC = m_daTiBeans.get(index);
				m_theTitle.setText(daTiBeanC.getTheTitle());
				m_image.setDefaultImageResId(R.drawable.answer_huanchong);
				m_image.setErrorImageResId(R.drawable.answer_huanchong);
				m_image.setImageUrl(daTiBeanC.getImageurl(), m_imageLoader);
				m_choice1.setText(daTiBeanC.getChoice1());
				m_choice2.setText(daTiBeanC.getChoice2());
				m_choice3.setText(daTiBeanC.getChoice3());
				m_choice4.setText(daTiBeanC.getChoice4());
				index++;
			} else {
				Toast.makeText(getApplicationContext(), "答题内容未加载完成，请重新进入", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_crazyanswer_choice4:
			// Same flow as the first choice, recording the letter d.
			m_answer_Builder.append(index + ":d,");
			if (index == 5) {
				judgeAnswer();
			} else if (m_daTiBeans != null && index < m_daTiBeans.size()) {
				AnswerDaTiBean daTiBeanD = m_daTiBeans.get(index);
				m_theTitle.setText(daTiBeanD.getTheTitle());
				m_image.setDefaultImageResId(R.drawable.answer_huanchong);
				m_image.setErrorImageResId(R.drawable.answer_huanchong);
				m_image.setImageUrl(daTiBeanD.getImageurl(), m_imageLoader);
				m_choice1.setText(daTiBeanD.getChoice1());
				m_choice2.setText(daTiBeanD.getChoice2());
				m_choice3.setText(daTiBeanD.getChoice3());
				m_choice4.setText(daTiBeanD.getChoice4());
				index++;
			} else {
				Toast.makeText(getApplicationContext(), "答题内容未加载完成，请重新进入", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Shows the question at index and advances index; it is called once, from the question
	 * response, to display question 0. With an empty list, index 0 is not below size 0, so the
	 * layout keeps its default contents.
	 */
	public void setInit() {
		if (index >= m_daTiBeans.size()) {
			return;
		}
		AnswerDaTiBean daTiBean = m_daTiBeans.get(index);
		m_theTitle.setText(daTiBean.getTheTitle());
		m_image.setDefaultImageResId(R.drawable.answer_huanchong);
		m_image.setErrorImageResId(R.drawable.answer_huanchong);
		m_image.setImageUrl(daTiBean.getImageurl(), m_imageLoader);
		m_choice1.setText(daTiBean.getChoice1());
		m_choice2.setText(daTiBean.getChoice2());
		m_choice3.setText(daTiBean.getChoice3());
		m_choice4.setText(daTiBean.getChoice4());
		index++;
	}

	// 网络获取答题数据
	public void network(String url) {
		// Each array element becomes one bean, in array order. A missing key throws JSONException,
		// which skips both cancel and setInit, so the loading dialog stays up while the beans
		// parsed so far remain in the list.
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				
				try {
					JSONArray jsonArray = new JSONArray(reString);
					int j = jsonArray.length();
					for (int i = 0; i < j; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						AnswerDaTiBean bean = new AnswerDaTiBean();
						bean.setTheTitle(jsonObject.getString("dati_Name"));
						bean.setImageurl(jsonObject.getString("dati_pic"));
						bean.setChoice1(jsonObject.getString("a_dati_Daan"));
						bean.setChoice2(jsonObject.getString("b_dati_Daan"));
						bean.setChoice3(jsonObject.getString("c_dati_Daan"));
						bean.setChoice4(jsonObject.getString("d_dati_Daan"));
						m_daTiBeans.add(bean);
					}
					m_progress.cancel();
					setInit();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
				m_progress.cancel();
			}
		});
		// The tag lets onDestroy cancel this request.
		request.setTag(this);
		m_queue.add(request);
	}

	/**
	 * Submits the recorded answers. The response body is shown verbatim as the gold text, next to
	 * the user name from the application object.
	 */
	public void netAnswer(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(final String reString) {
			
				m_dialogAnswerNoLogin = new DialogAnswerlook(AnswerTiActivity.this, R.style.CustomDialog, new DialogAnswerlook.DialogAnswerNoLoginListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_dialog_answerfinish_look:
							// 查看答案
							startActivity(new Intent(getApplicationContext(),AnswerAnActivity.class)
							.putParcelableArrayListExtra("answer", anBeans));
							mprogressDialog.cancel();
							m_dialogAnswerNoLogin.cancel();
							m_dialogAnswerNoLogin = null;
							finish();
							break;
						case R.id.btn_dialog_answerfinish_close:
							mprogressDialog.cancel();
							m_dialogAnswerNoLogin.cancel();
							m_dialogAnswerNoLogin = null;
							finish();
							break;
						default:
							break;
						}
					}

					@Override
					public void setTextView(TextView mdialogusername, TextView mdialoggold) {
						mdialogusername.setText(mapplication.getUserName());
						mdialoggold.setText(reString);
					}
				});
				m_dialogAnswerNoLogin.setCancelable(false);
				m_dialogAnswerNoLogin.show();
				// The submit progress is closed only after the result dialog is up. On error only
				// the progress closes, leaving the last question on screen.
				mprogressDialog.cancel();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
				mprogressDialog.cancel();
			}
		});
		request.setTag(this);
		m_queue.add(request);
	}

	/**
	 * Rounds that finish within 3000 ms are refused. For example, finishing 2500 ms after onCreate
	 * shows DialogNoAnswer, whose close button finishes the activity, while 3001 ms starts
	 * submission.
	 */
	public void judgeAnswer() {
		endAnswer = System.currentTimeMillis();
		if (endAnswer - startAnswer > 3000) {
			mprogressDialog = new ProgressDialog(this, R.style.CustomDialog);
			mprogressDialog.setMessage("提交答案中...");
			mprogressDialog.setCancelable(false);
			mprogressDialog.show();
			netWork("http://203.0.113.1:8080/apk8/showanswer?gid="+mapplication.getGameID()+"&dati_jiqi_id="+mtimeID);
		} else {
			mDialogE = new DialogNoAnswer(this, R.style.CustomDialog, new DialogNoAnswer.DialogNoAnswerNoLoginListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.btn_dialog_no_answer_close:
						mDialogE.cancel();
						mDialogE = null;
						finish();
						break;
					default:
						break;
					}
				}
			});
			mDialogE.setCancelable(false);
			mDialogE.show();
		}
	}

	/**
	 * Expects N question objects followed by one final object with matter fields. For a
	 * six-element array, elements 0 to 4 give answer beans and element 5 gives the matter bean, so
	 * anBeans ends with six entries.
	 */
	public void netWork(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {

				try {
					JSONArray jsonArray = new JSONArray(reString);
					// Clearing first keeps repeated responses from accumulating entries.
					anBeans.clear();
					int j = jsonArray.length();
					int title = j - 1;
					for (int i = 0; i < title; i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						AnswerDaAnBean anBean = new AnswerDaAnBean();
						anBean.setTitle(object.getString("dati_Name"));
						System.out.println(object.getString("dati_Name"));
						anBean.setContent(object.getString("dati_correct"));
						System.out.println(object.getString("dati_correct"));
						anBeans.add(anBean);
					}
					// With an empty array, title is -1 and this call throws JSONException; the
					// catch leaves anBeans empty.
					JSONObject jsonTitle = jsonArray.getJSONObject(title);
					AnswerDaAnBean anBean = new AnswerDaAnBean();
					anBean.setMatter_Name(jsonTitle.getString("matter_Name"));
					anBean.setMatter_Url(jsonTitle.getString("matter_img"));
					anBean.setMatter_id(jsonTitle.getInt("matter_id"));
					anBeans.add(anBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try whether or not parsing succeeded, so every successful
				// showanswer response leads to netAnswer. A network error instead only dismisses
				// the progress.
				int userId = mapplication.getUserID();
				Log.i("====答题=====",""+userId);
				netAnswer("http://203.0.113.1:8080/apk8/analytical?gid="+mapplication.getGameID()+"&zfc="+m_answer_Builder.toString()+"&dati_jiqi_id="+AnswerTiActivity.mtimeID+"&uid="+userId);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError veError) {
				// The answers stay in m_answer_Builder and the screen stays on the last question.
				Log.e("==========volley==========", "" + veError);
				mprogressDialog.cancel();
			}
		});
		request.setTag(this);
		m_queue.add(request);
	}
	// 友盟统计
	@Override
	protected void onResume() {
		// Page tracking pairs onPageStart here with onPageEnd in onPause under the same name.
		super.onResume();
		MobclickAgent.onPageStart("AnswerTiScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AnswerTiScreen");
		MobclickAgent.onPause(this);
	}
}
