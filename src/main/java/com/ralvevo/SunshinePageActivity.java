/*
 * Shows a scrolling, paged feed of activity logs fetched from a server, with a header view above
 * the list, pull-to-refresh, load-more and a bottom dialog for commenting on a log or replying to
 * one of its comments. Network calls run on short-lived background threads, and each thread
 * reports back through the shared handler with a message code. The handler runs on the UI thread,
 * parses the response into the shared actloglist and refreshes the adapter. The handler is also
 * handed to the adapter, and codes 100, 101, 105 and 110 open the comment dialog, the reply
 * dialog, an activity page or a photo pager. State for the pending comment is kept in fields
 * between the tap that opens the dialog, the send thread and the result parsing.
 */
package com.ralvevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevo.Adapters.SunshinelistAdapter;
import com.ralvevo.objects.ActInfo;
import com.ralvevo.objects.Actlog;
import com.ralvevo.objects.Actrelog;
import com.ralvevo.pulltorefresh.pullableview.MyListener;
import com.ralvevo.pulltorefresh.pullableview.PullToRefreshLayout;
import com.ralvevo.utils.SetStatusBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunshinePageActivity extends Activity {
    /**
     * Screen metrics, filled once in onCreate and passed to the adapter after every successful
     * page load.
     */
    private DisplayMetrics dm;

    /**
     * Handler message codes. SHOW_cover and REQUEST_ACT are both 1, but REQUEST_ACT is used only
     * as the request code for startActivityForResult, so the two never meet in the handler's
     * switch.
     */
    protected static final int SHOW_Pianzhang = 0;
    protected static final int REQUEST_ACT = 1;
    protected static final int SHOW_cover = 1;

    protected static final int SHOW_Pianzhang_New = 2;


    //评论log的回复
    protected static final int REPLY_LOG_RETURN = 5;
    //评论log
    protected static final int COMMENT_LOG_RETURN = 4;
    //删除log
    protected static final int DELETE_LOG_RETURN = 3;
    //加载失败
    protected static final int SHOW_Pianzhang_FAIL = 6;
    //评论或回复发送失败
    protected static final int COMMENT_LOG_FAIL = 7;
    /**
     * One-based page number sent to the server as the "p" field; set to 1 on refresh and raised by
     * one on each load-more.
     */
    private int currentpage;
    private SunshinelistAdapter adapter;
    /**
     * Backing list shared with the adapter; pages are appended to it, and it is cleared only on
     * refresh or on returning from the activity page.
     */
    private ArrayList<Actlog> actloglist = new ArrayList<>();
    /**
     * Target of the pending comment, set when the dialog opens (codes 100 and 101) and read later
     * by the send thread and by parseJSONWithComment.
     */
    private Actlog CurrentActLog;
    private Actrelog CurrentReActLog;
    /**
     * Index into actloglist of the log being commented on; the confirmed comment is appended to
     * the reply list of the log at this index.
     */
    private int Currentlogposition;
    private PullToRefreshLayout pullToRefreshLayout;
    private View edit_commView;
    private EditText et_dialog;
    private TextView tv_dialog;
    /**
     * True when the dialog was opened to reply to a comment (code 101), false for a top-level
     * comment (code 100); it picks the result code, the extra re_user_id field and the toast text.
     */
    private boolean isreply;
    private Dialog mDialog;
    /**
     * Text taken from the input box when Send is tapped; it is kept so it can be put back in the
     * box if sending fails and added to the list if it succeeds.
     */
    private String content;
    private String My_nick;
    /**
     * Preferences file "config"; only the "nick" key is read, with an empty default.
     */
    private SharedPreferences sp;
    private ListView storylistview;
    /**
     * Number of logs in the most recently parsed page, not a page count; load-more asks for
     * another page only when it is at least 15.
     */
    private int totalpages;
    private View actInfoView;
    private String Act_id;
    private String User_id;
    /**
     * Built by parseJSONActInfo; it stays null until a SHOW_cover message is handled.
     */
    private ActInfo actInfo;
    private ImageView Act_pic;
    private TextView Act_name;
    private TextView Act_desc;
    private TextView Act_fqr_nick;
    private TextView Act_address;
    private TextView Act_time;
    /**
     * Created during field initialisation on the UI thread, so every message posted from the
     * worker threads is handled on the UI thread, where the views and actloglist may be touched.
     */
    private Handler handler = new Handler() {


        // The integer codes 100, 101, 105 and 110 have no named constants in this class; msg.obj
        // and msg.arg1/arg2 carry a different payload for each.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The page's logs are appended by parseJSONWithJSONObject before the adapter is
                // told to redraw.
                case SHOW_Pianzhang:
                    parseJSONWithJSONObject((String) msg.obj);
                    // The handler, page size, metrics and user id are pushed to the adapter again
                    // on every successful load.
                    adapter.SetHandler(handler);
                    adapter.Settotalpages(totalpages);
                    adapter.SetDM(dm);
                    adapter.setUser_id(User_id);
                    adapter.notifyDataSetChanged();
                    // Both finish calls are made because the handler does not track whether a
                    // refresh or a load-more started the request.
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    break;
                case SHOW_Pianzhang_FAIL:
                    //加载失败的页下次重新加载
                    if (currentpage > 1) {
                        // Rolls the page back so the next load-more asks for the same page again,
                        // e.g. a failed page 3 sets currentpage to 2 and the next load-more raises
                        // it back to 3. Page 1 is never reduced below 1.
                        currentpage--;
                    }
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    break;
                // Replies and comments share one parser, which reads isreply to tell them apart.
                case REPLY_LOG_RETURN:
                    parseJSONWithComment((String) msg.obj);
                    break;
                case COMMENT_LOG_RETURN:
                    parseJSONWithComment((String) msg.obj);
                    break;
                case COMMENT_LOG_FAIL:
                    //评论留在输入框
                    et_dialog.setText(content);
                    // The text was already put back in the input box above, so the user can retry
                    // without retyping it.
                    Toast.makeText(SunshinePageActivity.this, isreply ? "回复失败" : "评论失败", Toast.LENGTH_SHORT).show();
                    break;
                // Parses the header data into actInfo and then fills the header views from it;
                // this reads actInfo right after parsing, so a response that fails to parse leaves
                // actInfo as it was before.
                case SHOW_cover:
                    parseJSONActInfo((String) msg.obj);
                    //显示
                    ImageLoader
                            .getInstance().displayImage(actInfo.getact_pic(), Act_pic);
                    Act_desc.setText(actInfo.getact_desc());
                    Act_name.setText(actInfo.getact_name());
                    Act_time.setText(actInfo.getact_time());
                    Act_address.setText(actInfo.getact_address());
                    // The organiser's nickname is shown after a dash, e.g. "——Lin".
                    Act_fqr_nick.setText("——" + actInfo.getact_fqr_nick());
                    break;
                // 评论某条log
                case 100:
                    // A top-level comment on a log: msg.obj is the Actlog and arg1 its position in
                    // actloglist.
                    isreply = false;
                    CurrentActLog = (Actlog) msg.obj;
                    Currentlogposition = msg.arg1;
                    et_dialog.setHint("@" + CurrentActLog.getLognick());
                    et_dialog.setFocusable(true);
                    et_dialog.requestFocus();
                    // Reuses the dialog when one exists and is hidden; otherwise setDialog builds
                    // and shows a new one, which is what happens on the first tap.
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    } else {
                        setDialog();
                    }
                    break;
                // 回复某条评论
                case 101:
                    // A reply to one comment: obj is the parent Actlog, arg1 its list position,
                    // and arg2 the index of the comment inside that log's reply list.
                    isreply = true;
                    CurrentActLog = (Actlog) msg.obj;
                    Currentlogposition = msg.arg1;
                    int relogposition = msg.arg2;
                    ArrayList<Actrelog> log_relist = CurrentActLog.getarraylog_relist();
                    // The replied-to comment is kept so its user id can be sent as re_user_id and
                    // its nick shown in the hint and in the local reply.
                    CurrentReActLog = log_relist.get(relogposition);
                    et_dialog.setHint("@" + CurrentReActLog.getLognick());
                    et_dialog.setFocusable(true);
                    et_dialog.requestFocus();
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    } else {
                        setDialog();
                    }
                    break;
                // 查看图片
                case 110:
                    // Opens the photo pager with the log's image URLs and the index of the tapped
                    // image.
                    ArrayList<String> arraylog_imglist = (ArrayList<String>) msg.obj;
                    int position_currentphoto = msg.arg1;
                    Intent intent_photos = new Intent(SunshinePageActivity.this, PhotosPager.class);
                    intent_photos.putExtra("imgs", arraylog_imglist);
                    intent_photos.putExtra("position_currentphoto", position_currentphoto);
                    startActivity(intent_photos);
                    break;
                // 打开活动页
                case 105:
                    // Opens the activity page for the tapped log's act_id; a non-cancelled result
                    // comes back to onActivityResult and reloads the feed.
                    Actlog clickedLog = (Actlog) msg.obj;
                    Intent intent_actpage = new Intent(SunshinePageActivity.this, ActPageActivity.class);
                    intent_actpage.putExtra("user_id", User_id);
                    intent_actpage.putExtra("act_id", clickedLog.getAct_id());
                    startActivityForResult(intent_actpage, REQUEST_ACT);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the image loader is set up before any image is shown, the dialog
        // view is inflated before initEdit looks up its widgets, and User_id is read before the
        // first request is sent.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.act_loglist);
        SetStatusBar.initSystemBar(this, R.color.white); //沉浸式状态栏
        dm = new DisplayMetrics();
        // The same metrics are given to the adapter after each load.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        currentpage = 1;

        //获取个人信息
        initDefaultImageLoader(getApplicationContext());
        // Own nickname, used as the author of comments added locally after the server confirms
        // them.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        My_nick = sp.getString("nick", "");
        //获取编辑comm_的View
        edit_commView = LayoutInflater.from(this).inflate(R.layout.campus_dynamic_editcomm_dialog, null);
        initEdit();
        // User id passed by the launching activity under "user_id"; it is sent with every request
        // and passed on to the activity page.
        User_id = getIntent().getStringExtra("user_id");
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        // Both callbacks wait one second through a throwaway Handler before acting, so the pull
        // animation is visible before the request starts.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //模拟下拉刷新
                new Handler() {
                    // Refresh restarts from page 1: the list is emptied and redrawn first, so the
                    // new first page is not appended after the old entries.
                    public void handleMessage(Message msg) {
                        currentpage = 1;
                        actloglist.clear();
                        adapter.notifyDataSetChanged();
                        sendRequestWithHttpURLConnection();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 上拉加载下一页
                if (totalpages >= 15) {
                    // A page with 15 or more logs is taken as a sign that another page may exist;
                    // e.g. 15 logs on page 1 leads to a request for p=2, while 7 logs ends with
                    // NOMORE.
                    new Handler() {
                        public void handleMessage(Message msg) {
                            Log.d("StoryListActivity", "currentpage is" + currentpage);
                            currentpage++;
                            sendRequestWithHttpURLConnection();
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                } else {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NOMORE);
                }
            }
        });


        storylistview = (ListView) findViewById(R.id.loglist_view);
        //获取头

        actInfoView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.sunshine_cover, null);
        // The header is added before setAdapter because older ListView versions allow
        // addHeaderView only before an adapter is set.
        storylistview.addHeaderView(actInfoView);
        // The adapter holds the same list instance that the parsers append to, so
        // notifyDataSetChanged is enough to show new entries.
        adapter = new SunshinelistAdapter(this, actloglist);
        storylistview.setAdapter(adapter);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // 添加点击事件
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_act_main_title)).setText("晴天小录");
        // First load of page 1; the result arrives as SHOW_Pianzhang or SHOW_Pianzhang_FAIL.
        sendRequestWithHttpURLConnection();
    }

    /**
     * Only results for REQUEST_ACT are handled; any other request code falls through the switch
     * with no effect.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ACT:
                System.out.println("================requestCode()::::" + requestCode);

                // A cancelled result leaves the feed as it is; any other result code reloads it
                // from page 1.
                if (resultCode == RESULT_CANCELED) {
                    System.out.println("================");
                } else {

                    // Same reset as pull-to-refresh, without the one-second delay.
                    currentpage = 1;
                    actloglist.clear();
                    adapter.notifyDataSetChanged();
                    sendRequestWithHttpURLConnection();


                }
        }
    }

    /**
     * Wires the send button of the comment dialog; it does nothing if the dialog view failed to
     * inflate.
     */
    private void initEdit() {
        if (edit_commView != null) {
            et_dialog = (EditText) edit_commView.findViewById(R.id.et_campus_dynamic_editcomm_dialog);
            tv_dialog = (TextView) edit_commView.findViewById(R.id.tv_campus_dynamic_editcomm_dialog);
            tv_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is saved in the content field before the box is cleared, because
                    // the send thread, the success parser and the failure path all read it later.
                    content = et_dialog.getText().toString();
                    if (content != null && !TextUtils.isEmpty(content)) {
                        // The request runs on its own thread, so the box is cleared and the dialog
                        // dismissed at once, before the server answers; on failure the text is put
                        // back in the box.
                        sendRequestWithComment();
                        et_dialog.setHint("");
                        et_dialog.setText("");
                        mDialog.dismiss();
                    } else {
                        Toast.makeText(SunshinePageActivity.this, "请输入评论", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Builds the bottom comment dialog around the shared edit_commView.
     */
    private void setDialog() {
        // Screen width in pixels, used so the dialog spans the full width.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(edit_commView);
        // Opens the soft keyboard for the input box each time the dialog is shown.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_dialog, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The window attributes are changed after show().
        mDialog.show();
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full-width window with a light 30% dim behind it, anchored to the bottom edge by the
        // gravity below.
        lp.width = screenWidth;
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Posts the pending comment or reply as multipart/form-data on a new thread and reports
     * REPLY_LOG_RETURN, COMMENT_LOG_RETURN or COMMENT_LOG_FAIL to the handler. It reads User_id,
     * CurrentActLog, CurrentReActLog, isreply and content from the fields when the thread runs.
     */
    private void sendRequestWithComment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                // A fresh random boundary per request separates the form parts in the body.
                String BOUNDARY = UUID.randomUUID().toString(); //边界标识 随机生成
                String PREFIX = "--";
                String LINEND = "\r\n";
                String CONTENT_TYPE = "multipart/form-data"; //内容类型

                String CHARSET = "UTF-8";
                try {
                    URL url = new URL("http://www.server.example/ralvevo/Data/addActLog");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Charsert", "UTF-8");
                    connection.setRequestProperty("connection", "keep-alive");
                    connection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
                    // A HashMap does not keep insertion order, so the parts may be written in any
                    // order.
                    Map<String, String> params = new HashMap<>();
                    //字段
                    params.put("user_id", User_id);
                    // Both comments and replies carry the top-level log's id as re_log_id; a reply
                    // differs only by the extra re_user_id field.
                    params.put("act_id", CurrentActLog.getAct_id());
                    params.put("re_log_id", CurrentActLog.getLogID());
                    if (isreply) {
                        // The user id of the comment being answered, taken from the Actrelog
                        // chosen in the handler.
                        params.put("re_user_id", CurrentReActLog.getUser_id());
                    }
                    params.put("log_content", content);
                    // Each part is "--BOUNDARY", the three part headers, a blank line, the value
                    // and a line break, e.g. "--<uuid>\r\nContent-Disposition: form-data;
                    // name=\"act_id\"\r\n...\r\n\r\n42\r\n".
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINEND);
                        sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
                        sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
                        sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
                        sb.append(LINEND);
                        sb.append(entry.getValue());
                        sb.append(LINEND);
                    }
                    connection.connect();
                    DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
                    // getBytes() with no argument uses the platform default charset, which is
                    // UTF-8 on Android, matching the charset named in each part header.
                    outStream.write(sb.toString().getBytes());

                    // 数据结束标志
                    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
                    // Closing delimiter "--BOUNDARY--" followed by a line break ends the multipart
                    // body.
                    outStream.write(end_data);
                /*
                    连接http
                 */
                    connection.getResponseCode();
                    // The response body is read whole; readLine drops the line breaks, which does
                    // not change the JSON.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Message message = new Message();
                    // The result code follows isreply, so the success toast and the kind of local
                    // entry match the dialog that was opened.
                    if (isreply) {
                        message.what = REPLY_LOG_RETURN;
                    } else {
                        message.what = COMMENT_LOG_RETURN;
                    }
                    message.obj = response.toString();
                    // The message is posted before the streams are closed; any exception in the
                    // try block, including from the closes, is reported as COMMENT_LOG_FAIL.
                    handler.sendMessage(message);
                    outStream.flush();
                    outStream.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(COMMENT_LOG_FAIL);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Handles the server's answer to a comment or reply. A status of 2 counts as success: an
     * Actrelog for the sent text is built here and appended to the parent log's reply list, so the
     * list shows it without reloading. Any other status shows the server's info text. A body that
     * does not parse is only logged, with no toast.
     */
    private void parseJSONWithComment(String jsonData) {
        try {
            JSONObject jsondata = new JSONObject(jsonData);
            String response_info = jsondata.getString("info");
            int response_status = jsondata.getInt("status");
            if (response_status == 2) {
                if (isreply) {
                    Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
                    // A local reply records the replied-to comment's nick as its target; the
                    // top-level comment below uses an empty target.
                    Actrelog newActRelog = new Actrelog(content, My_nick, CurrentReActLog.getLognick());
                    newActRelog.setUser_id(User_id);
                    actloglist.get(Currentlogposition).getarraylog_relist().add(newActRelog);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                    Actrelog newCommentRelog = new Actrelog(content, My_nick, "");
                    newCommentRelog.setUser_id(User_id);
                    actloglist.get(Currentlogposition).getarraylog_relist().add(newCommentRelog);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Shows the server's explanation, for any status other than 2.
                Toast.makeText(this, response_info, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches page currentpage of the feed for User_id on a new thread. It posts SHOW_Pianzhang
     * with the raw body, or SHOW_Pianzhang_FAIL on any exception.
     */
    private void sendRequestWithHttpURLConnection() {
        // 开启线程来发起网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://www.server.example/ralvevo/Data/getAllStory");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    //字段
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    // Form-style body "user_id=<id>&p=<page>", e.g. "user_id=7&p=2"; currentpage
                    // is read when the thread runs, not when the request was queued.
                    out.writeBytes("user_id=" + User_id + "&p=" + currentpage);
                    InputStream in = connection.getInputStream();
                    // 下面对获取到的输入流进行读取
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which leaves a JSON body intact.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Message message = new Message();
                    message.what = SHOW_Pianzhang;
                    message.obj = response.toString();

                    handler.sendMessage(message);
                    out.flush();
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure message makes the handler roll back currentpage and end the
                    // refresh or load-more animation with FAIL.
                    handler.sendEmptyMessage(SHOW_Pianzhang_FAIL);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Appends one page of logs from the feed response to actloglist. Each log becomes an Actlog
     * with its reply list and image URL list.
     */
    private void parseJSONWithJSONObject(String jsonData) {
        try {
            JSONObject jsondata = new JSONObject(jsonData);
            JSONObject data_response = jsondata.getJSONObject("data");
            Log.d("SunshinePageActivity", "data_response is" + data_response);
            // currentData is read as a string and parsed again as a JSON array; getString also
            // returns the text form of an inline array, so both shapes parse.
            String data_currentData = data_response.getString("currentData");
            Log.d("SunshinePageActivity", "data_currentData is" + data_currentData);
            JSONArray jsonArray = new JSONArray(data_currentData);
            // Set before the loop, so it holds the number of entries in the page even if a later
            // entry fails to parse.
            totalpages = jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String log_time = jsonObject.getString("log_time");
                String log_address = jsonObject.getString("log_address");
                String log_content = jsonObject.getString("log_content");
                String log_nick = jsonObject.getString("nick");
                // A missing relist or imglist field throws here, which stops the whole page; logs
                // already appended from earlier entries stay in the list.
                JSONArray log_relist = jsonObject.getJSONArray("relist");
                JSONArray log_imglist = jsonObject.getJSONArray("imglist");
                ArrayList<Actrelog> arraylog_relist = new ArrayList<>();
                for (int j = 0; j < log_relist.length(); j++) {
                    // A malformed reply is skipped on its own without dropping its log or the
                    // other replies.
                    try {
                        JSONObject re_log = log_relist.getJSONObject(j);
                        String re_log_content = re_log.getString("log_content");
                        String re_log_nick = re_log.getString("nick");
                        String re_user_name = re_log.getString("re_user_name");
                        Log.d("ActPageActivity", "log_relist is" + log_relist);
                        Actrelog act_relog = new Actrelog(re_log_content, re_log_nick, re_user_name);
                        act_relog.setLog_id(re_log.getString("log_id"));
                        act_relog.setUser_id(re_log.getString("user_id"));
                        arraylog_relist.add(act_relog);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayList<String> arraylog_imglist = new ArrayList<>();
                // Image URLs are kept in server order; the index of one is what code 110 passes to
                // the photo pager.
                for (int j = 0; j < log_imglist.length(); j++) {
                    try {
                        String imgpath = log_imglist.getString(j);
                        arraylog_imglist.add(imgpath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The Actlog is appended only after every field is read, so a log missing
                // act_name, act_id, act_pic, log_id or add_time is never half added.
                Actlog actlog = new Actlog(log_time, log_address, log_content, log_nick);
                actlog.setAct_name(jsonObject.getString("act_name"));
                actlog.setarraylog_relist(arraylog_relist);
                actlog.setarraylog_imglist(arraylog_imglist);
                actlog.setAct_id(jsonObject.getString("act_id"));
                actlog.setAct_pic(jsonObject.getString("act_pic"));
                actlog.setLog_id(jsonObject.getString("log_id"));
                actlog.setLog_addtime(jsonObject.getString("add_time"));
                // Appends rather than replaces; callers clear the list first when they want a
                // fresh first page.
                actloglist.add(actlog);
            }

        } catch (Exception e) {
            // A parse failure leaves actloglist with whatever was appended before the error; the
            // handler still reports SUCCEED.
            e.printStackTrace();
        }
    }

    /**
     * Reads the header data from the "data" object. If any field is missing, actInfo keeps its
     * previous value, which is null if nothing has parsed yet.
     */
    private void parseJSONActInfo(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject data = jsonObject.getJSONObject("data");
            String act_name = data.getString("act_name");
            String act_time = data.getString("act_time");
            String act_address = data.getString("act_address");
            String act_fqr_nick = data.getString("act_fqr_nick");
            String act_desc = data.getString("act_desc");
            String act_fqr_pic = data.getString("act_fqr_pic");
            String act_pic = data.getString("act_pic");
            // The organiser's picture is stored in ActInfo, but the handler fills only the
            // activity picture, name, description, time, address and organiser nick.
            actInfo = new ActInfo(act_name, act_time, act_address, act_fqr_nick, act_desc, act_fqr_pic, act_pic);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared image loader with custom settings; onCreate calls initDefaultImageLoader
     * instead.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(3); //线程池内加载的数量
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2); //加载线程的优先级
        config.denyCacheImageMultipleSizesInMemory();
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB

        config.writeDebugLogs(); // Remove for release app

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }


    /**
     * Sets up the shared ImageLoader with library defaults; onCreate calls it before any image is
     * displayed, including the header picture in SHOW_cover.
     */
    public static void initDefaultImageLoader(Context context) {
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(configuration);
    }
}
