/*
 * Shows one activity's page: a header with its cover, name, description, time, address and
 * organizer, and below it a paged list of log entries with their replies. From this page the user
 * can comment, reply, create, edit and delete entries, and share the activity. Each network call
 * runs on its own thread and posts the raw response to the shared handler. The handler parses the
 * JSON and updates fields and views on the UI thread. The entry list, the current page, and the
 * entry position and reply target chosen by a click are fields shared by the handler, the worker
 * threads and onActivityResult, while ischanged lets onBackPressed return result code 1.
 */
package com.ralvevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import com.ralvevo.Adapters.ActloglistAdapter;
import com.ralvevo.objects.ActInfo;
import com.ralvevo.objects.Actlog;
import com.ralvevo.objects.Actrelog;
import com.ralvevo.pulltorefresh.pullableview.MyListener;
import com.ralvevo.pulltorefresh.pullableview.PullToRefreshLayout;
import com.ralvevo.utils.CustomDialog;
import com.ralvevo.utils.SetStatusBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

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

public class ActPageActivity extends Activity{

	/**
	 * Message.what codes for the shared handler: SHOW_Pianzhang carries one page of entries as
	 * JSON text and SHOW_cover carries the activity info.
	 */
	protected static final int SHOW_Pianzhang = 0;
	protected static final int SHOW_cover = 1;
	protected static final int SHOW_Pianzhang_New =2;
	/**
	 * Request codes for startActivityForResult, matched only in onActivityResult; they are never
	 * compared with the handler codes, so equal values such as Edit_Story and SHOW_cover both
	 * being 1 do not collide.
	 */
	protected static final int Edit_Story = 1;
	protected static final int Edit_log = 2;
	protected static final int Create_log = 3;
	protected static final int Manage_act = 4;
	/**
	 * Handler codes for the comment, reply and delete responses and for failures; a reply and a
	 * plain comment get separate codes because both go through the same upload.
	 */
	protected static final int COMMENT_LOG_RETURN =4;
	protected static final int REPLY_LOG_RETURN =5;
	protected static final int DELETE_LOG_RETURN =3;
	protected static final int SHOW_Pianzhang_FAIL =6;
	protected static final int COMMENT_LOG_FAIL =7;
	
	/**
	 * Action of the local broadcast that this activity both sends after member management and
	 * listens for; on receipt the header info is reloaded.
	 */
	public  static final String LOCAL_ACTION = "StoryListRefresh";
	private Dialog mDialog;
    private EditText et_dialog;
    private TextView tv_dialog;
    /**
     * Text of the last submitted comment. It stays set after the input is cleared because the
     * worker thread uploads it and parseJSONWithComment builds the local reply from it.
     */
    private String content;
	/**
	 * Comment input layout, inflated once in onCreate and reused every time mDialog is shown.
	 */
	private View edit_commView;
	private View actInfoView;
	private SharedPreferences sp;
	private String User_id;
	private String My_nick;
	private String Act_id;
	/**
	 * 1-based page number sent as p. Load-more advances it, refresh and a created entry reset it
	 * to 1, and a failed page load steps it back.
	 */
	private int currentpage;
	/**
	 * Taken from the server's totalPages. Load-more compares the number of held entries against
	 * it, and a successful delete lowers it by one.
	 */
	private int totalpages;
	private int totalnum;
	private ListView storylistview;
	private DisplayMetrics dm;
	private ArrayList<Actlog> actloglist = new ArrayList<Actlog>();
	private ActloglistAdapter adapter;
	private String Act_name;
	private String Act_desc;
	private TextView act_name;
	private TextView act_desc;
	private TextView act_time;
	private TextView act_fqr_nick;
	private TextView act_address;
	private ActInfo actInfo;
	private ImageView act_pic;
	private ImageView write_story;
	private TextView story_edit;
	private LinearLayout toolbar_actpage;
	private String Act_pic;
	private DisplayImageOptions options;
	/**
	 * Flags from the activity info: a value of 1 shows the toolbar, and IsCreate of 1 also enables
	 * editing.
	 */
	private int IsCreate;
	private int IsJoin;
	private LinearLayout member;
	//用于回复中
	private Actlog CurrentActLog;
	//用于回复中
	private Actrelog CurrentReActLog;
	//用于删除和长按编辑更新listview
	private int Currentlogposition;
	//判断是否回复
	private boolean isreply;
	
	private LinearLayout chat;
	
	//本地广播
	private PullToRefreshLayout pullToRefreshLayout;
	private BroadcastReceiver mBroadcastReceiver;
	private LocalBroadcastManager localBroadcastManager;
	
	//界面是否改变
	private boolean isnew;
	/**
	 * Set once the info, the entry list or the membership changes, so that onBackPressed returns
	 * result code 1.
	 */
	private boolean ischanged;
	
	
	/**
	 * Reads the activity id from the intent and the user id and nickname from the config
	 * preferences. It then builds the header and list, wires the click and refresh handlers, and
	 * starts the info and first-page requests. The adapter is created before the requests start,
	 * so the handler can use it whenever a response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_loglist);
		
		
		SetStatusBar.initSystemBar(this,R.color.white); 
		dm = new DisplayMetrics();
		currentpage = 1;
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		
		//加载网络图片配置
		initDefaultImageLoader(getApplicationContext());
		// Caches the cover in memory and on disk and decodes it as RGB_565, which takes 2 bytes
		// per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		Intent intent = getIntent();
		Act_id = intent.getStringExtra("act_id");
		isnew = intent.getBooleanExtra("isnew", false);
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		User_id = sp.getString("user_id", "");
		My_nick = sp.getString("nick", "");
		// Inflated before initEdit, which looks up the input and submit views inside it and does
		// nothing if it is null.
		edit_commView = LayoutInflater.from(this).inflate(R.layout.campus_dynamic_editcomm_dialog,
				null);
		initEdit();

		
		//动态广播
		mBroadcastReceiver = new MyBroadcastReceiver();
		//获取本地广播实例
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		//设置意图过滤器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LOCAL_ACTION);
		// Unregistered in onDestroy; LocalBroadcastManager keeps delivery inside this app's
		// process.
		localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
		
		
		
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the result for ischanged is set before
				// finishing.
				onBackPressed();
			}
			
		});

		
        ImageView share= (ImageView) findViewById(R.id.share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of this array is the order of the platforms on the share board.
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                        {
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.QQ,
                                SHARE_MEDIA.SINA,
                                SHARE_MEDIA.QZONE,
                        					SHARE_MEDIA.TENCENT,
                        					SHARE_MEDIA.RENREN };
                // Opens the share board; the platform the user picks goes to shareBoardlistener,
                // which builds the actual share.
                new ShareAction(ActPageActivity.this).setDisplayList( displaylist )
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
            }
        });
        
			pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
			pullToRefreshLayout.setOnRefreshListener(new MyListener(){
	
				@Override
				public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
					// 下拉刷新操作
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Runs one second after the pull. The info is requested again, the
							// list is emptied and redrawn empty, and then page 1 is fetched, so
							// the new entries replace the old ones instead of being appended to
							// them.
							sendRequestActInfo();
							currentpage = 1;
							actloglist.clear();
							adapter.notifyDataSetChanged();
							sendRequestWithHttpURLConnection();
						}
					}.sendEmptyMessageDelayed(0, 1000);
				}
	
				@Override
				public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
					// 加载操作
					if(actloglist.size()<totalpages){
					// Fetches the next page after one second while fewer entries are held than
					// totalpages; otherwise it tells the footer there is nothing more. Example:
					// with totalpages 25 and 20 entries held, page currentpage+1 is requested;
					// with 25 held, NOMORE is reported.
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							Log.d("StoryListActivity", "currentpage is" + currentpage);
							currentpage = currentpage +1;
							sendRequestWithHttpURLConnection();
						}
					}.sendEmptyMessageDelayed(0, 1000);
					}else{
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NOMORE);
					}
				}
	
			});
			
			
	     storylistview = (ListView) findViewById(R.id.loglist_view);
				
		 // Added as a list header, so it scrolls with the entries and sits before the adapter
		 // rows.
		 actInfoView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.act_coveranddesc, null);
		 storylistview.addHeaderView(actInfoView);
		 
		 act_name = (TextView) actInfoView.findViewById(R.id.act_name);
		 act_desc = (TextView) actInfoView.findViewById(R.id.act_desc);
		 act_time = (TextView) actInfoView.findViewById(R.id.act_time);
		 act_address = (TextView) actInfoView.findViewById(R.id.act_address);
		 act_fqr_nick = (TextView) actInfoView.findViewById(R.id.act_fqr_nick);
		 act_pic = (ImageView) actInfoView.findViewById(R.id.act_pic);
		 
		 write_story = (ImageView) findViewById(R.id.write_story);
		 // Opens the entry editor with empty log fields and isedit false, so it creates an entry
		 // rather than editing one; a result that is not cancelled reloads page 1.
		 write_story.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(ActPageActivity.this,CreateLogActivity.class);
				 intent.putExtra("act_id", Act_id);
				 intent.putExtra("user_id", User_id);
				 intent.putExtra("log_id", "");
				 intent.putExtra("log_time", "");
				 intent.putExtra("log_address", "");
				 intent.putExtra("log_content", "");
				 intent.putExtra("isedit", false);
				 startActivityForResult(intent, Create_log);
			}
			 
		 });
		 
		 
		 story_edit = (TextView) findViewById(R.id.story_edit);
		 toolbar_actpage = (LinearLayout) findViewById(R.id.toolbar_actpage);
		 
		 member = (LinearLayout) findViewById(R.id.member);
		 // Opens the member page; a result that is not cancelled sends LOCAL_ACTION and closes
		 // this page.
		 member.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(ActPageActivity.this,MemberPageActivity.class);
				 intent.putExtra("act_id", Act_id);
				 intent.putExtra("user_id", User_id);
				 startActivityForResult(intent, Manage_act);
				
			}
		 });

		 chat = (LinearLayout) findViewById(R.id.chat);
		 chat.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only shows a toast; no chat screen is opened.
				Toast.makeText(ActPageActivity.this, "该功能正在重新制作，\n敬请期待！", Toast.LENGTH_SHORT).show();
			}
		 });
		 
		 //设置样式
		 LinearLayout.LayoutParams actpicParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT);
		 // Integer sizing from screen width. Example: 1080 px at density 3 gives a cover 1020 px
		 // wide; picBaseWidth is 960, the height is 600 and the top margin is 120.
		 actpicParams.width = (int) (dm.widthPixels - 20 * dm.density);
		 int picBaseWidth = (int) (dm.widthPixels - 40 * dm.density);
		 actpicParams.height = picBaseWidth*5/8;
		 actpicParams.topMargin = picBaseWidth*1/8;
		 actpicParams.gravity = Gravity.CENTER;
		 act_pic.setLayoutParams(actpicParams);
		 
		 LinearLayout.LayoutParams actnameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT);
		 actnameParams.width = (int) (dm.widthPixels - 20 * dm.density);
		 // A quarter of picBaseWidth, which is 240 px for the 1080 px example.
		 actnameParams.height = picBaseWidth*1/4;
		 actnameParams.gravity = Gravity.CENTER;
		 act_name.setLayoutParams(actnameParams);
		 
	     // The adapter holds the same actloglist instance, so entries appended by the parser
	     // appear after notifyDataSetChanged.
	     adapter = new ActloglistAdapter(ActPageActivity.this,actloglist);
		 storylistview.setAdapter(adapter);
		 //发送请求获取活动信息
		 sendRequestActInfo();
		 //请求获取列表数据
		 sendRequestWithHttpURLConnection();
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// Both items only show a toast; any other id falls back to the default handling.
		if (id == R.id.action_settings)
		{
			Toast.makeText(this, "选项1", Toast.LENGTH_SHORT).show();
		}
		else if (id == R.id.action_settings2)
		{
			Toast.makeText(this, "选项1", Toast.LENGTH_SHORT).show();
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	 /**
	  * Hands every result to the share SDK first, then handles the four request codes; a
	  * RESULT_CANCELED result leaves all state as it was.
	  */
	 @Override  
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		 //用于分享的回调函数
		 UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
         switch (requestCode) {  
         case Edit_Story:  //编辑故事
        	 if (resultCode != Activity.RESULT_CANCELED) {  
        		//重新获取数据
        		 ischanged = true;
        		 sendRequestActInfo();
        	 }else{
        		 System.out.println("================");
        	 }
        	break;
             
         case Edit_log://编辑log
        	 if (resultCode != Activity.RESULT_CANCELED) {  
        		 // Relies on Currentlogposition, which was set when the edit message (104) was
        		 // handled; the entry is updated in place instead of reloading the page.
        		 String newtime = data.getStringExtra("log_time");
        		 String newaddress = data.getStringExtra("log_address");
        		 String newcontent = data.getStringExtra("log_content");
        		 Actlog actlog = actloglist.get(Currentlogposition);
        		 actlog.setLog_time(newtime);
        		 actlog.setLog_address(newaddress);
        		 actlog.setLog_content(newcontent);
        		 //替换list中的值
        		 actloglist.set(Currentlogposition, actlog);
        		 adapter.notifyDataSetChanged();
        	 }else{
        		 System.out.println("================");
        	 }
        	break;
             
         case Create_log://创建记录
        	 if (resultCode != Activity.RESULT_CANCELED) {  
        		 //重新获取数据
        		 currentpage = 1;
        		 // Reloads from page 1 so that the new entry appears where the server lists it.
        		 actloglist.clear();
        		 adapter.notifyDataSetChanged();
        		 sendRequestWithHttpURLConnection();
        	 }else{
        		 System.out.println("================");
        	 }
        	break;
             
         case Manage_act://故事管理
        	 if (resultCode != Activity.RESULT_CANCELED) {  
        		//故事管理发生更新时                 
                    Intent intent_broadcast = new Intent();
                    // Every LOCAL_ACTION receiver, including this activity's MyBroadcastReceiver,
                    // is notified before the page closes with result 1.
                    intent_broadcast.setAction(LOCAL_ACTION);
                    localBroadcastManager.sendBroadcast(intent_broadcast);
                    ischanged = true;
                    onBackPressed();
        	 }else{
        		 System.out.println("================");
        	 }
        	break;
             
         default:
        	break;
         }  
         
         
     }  
	
    @Override
    public void onBackPressed() {
    	    // Without setResult the caller receives RESULT_CANCELED; a result of 1 tells it that
    	    // this page changed something.
    	    if(ischanged){
                Intent intent = new Intent();
                setResult(1,intent);
    	    }
            finish();
        }
   
    private void initEdit() {
        if (edit_commView != null) {
            et_dialog =  (EditText) edit_commView.findViewById(R.id.et_campus_dynamic_editcomm_dialog);
            tv_dialog = (TextView) edit_commView.findViewById(R.id.tv_campus_dynamic_editcomm_dialog);

            //提交评论
            tv_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content = et_dialog.getText().toString();
                    // Empty input only shows a toast and keeps the dialog open. Otherwise the
                    // upload starts with the text copied into content, and only then is the field
                    // cleared and the dialog dismissed.
                    if (content != null && !TextUtils.isEmpty(content)) {
                    	sendRequestWithComment();
                    	et_dialog.setHint("");
                        et_dialog.setText("");
                        mDialog.dismiss();
                    } else {
                        Toast.makeText(ActPageActivity.this, "请输入评论", Toast.LENGTH_SHORT).show();
                    }
                }
            });
           
        }
    }
    
    /**
     * Builds the comment dialog around edit_commView and shows it at the bottom of the screen. The
     * window attributes are set after show() so the window exists, giving full screen width and a
     * 0.3 dim behind it. The keyboard is requested in onShow, once the input can take focus.
     */
    private void setDialog() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(edit_commView);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_dialog, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        mDialog.show();
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }
	/**
	 * 上传评论
	 */
	private void sendRequestWithComment() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				// A fresh random boundary for each request, so it is very unlikely to appear
				// inside the comment text.
				String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
				String CONTENT_TYPE = "multipart/form-data"; // 内容类型
				String PREFIX = "--", LINEND = "\r\n";
				String CHARSET = "UTF-8";
				try {
					URL url = new URL("http://www.flowerapp.example/ralvevo/Data/addActLog");
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoInput(true); // 允许输入流
					connection.setDoOutput(true); // 允许输出流
					connection.setUseCaches(false); // 不允许使用缓存
					connection.setRequestProperty("Charsert", "UTF-8");
					connection.setRequestProperty("connection", "keep-alive");
					connection.setRequestProperty("Content-Type", CONTENT_TYPE
							+ ";boundary=" + BOUNDARY);
					// 首先组拼文本类型的参数
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id",User_id);
					params.put("act_id",Act_id);
					// CurrentActLog has to be set by a 100 or 101 message before the dialog can
					// submit; re_user_id is added only when answering a reply.
					params.put("re_log_id",CurrentActLog.getLogID());
					//判断是否回复
					if(isreply){
					params.put("re_user_id",CurrentReActLog.getUser_id());
					}
					params.put("log_content",content);

					StringBuilder sb = new StringBuilder();
					// Each field becomes one part: the boundary after two dashes, three header
					// lines, a blank line, then the value, with CRLF line endings. Example: for
					// user_id 7, the part has a Content-Disposition line naming user_id, then the
					// text/plain and 8bit lines, an empty line and 7.
					for (Map.Entry<String, String> entry : params.entrySet()) {
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINEND);
						sb.append("Content-Disposition: form-data; name=\""
								+ entry.getKey() + "\"" + LINEND);
						sb.append("Content-Type: text/plain; charset="
								+ CHARSET + LINEND);
						sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
						sb.append(LINEND);
						sb.append(entry.getValue());
						sb.append(LINEND);
					}
					
					// 发送文本格式的参数
					connection.connect();
					DataOutputStream outStream = new DataOutputStream(
							connection.getOutputStream());
					outStream.write(sb.toString().getBytes());
					// The closing delimiter has two dashes on both sides of the boundary and ends
					// the body.
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND)
							.getBytes();// 数据结束标志
					outStream.write(end_data);
					// Reading the status makes the request complete before the body is read; the
					// value itself is not checked.
					connection.getResponseCode();
					InputStream in = connection.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder response = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						response.append(line);
					}
					Message message = new Message();
					// Both codes lead to parseJSONWithComment, which reads isreply again to decide
					// what to add.
					if(isreply){
						message.what = REPLY_LOG_RETURN;	
					}else{
						message.what = COMMENT_LOG_RETURN;
					}
					
					message.obj = response.toString();
					handler.sendMessage(message);
					outStream.flush();
					outStream.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a 10 second timeout, posts COMMENT_LOG_FAIL so the
					// handler puts the text back into the input.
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
	 * Status 2 means the server accepted the comment, and the new reply is then added locally to
	 * the entry at Currentlogposition without reloading. A reply stores the nick it answers as its
	 * third field, and a plain comment stores an empty string. Any other status shows the server's
	 * info text, and malformed JSON is only logged.
	 */
	private void parseJSONWithComment(String jsonData){
		try{
			JSONObject jsondata = new JSONObject(jsonData);
			String response_info = jsondata.getString("info");
			int response_status = jsondata.getInt("status");
			if(response_status ==2){
				//显示评论成功
				if(isreply){
					Toast.makeText(ActPageActivity.this,"回复成功", Toast.LENGTH_SHORT).show();
					Actrelog newActRelog = new Actrelog(content,My_nick,CurrentReActLog.getLognick());
					newActRelog.setUser_id(User_id);
					actloglist.get(Currentlogposition).getarraylog_relist().add(newActRelog);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(ActPageActivity.this,"评论成功", Toast.LENGTH_SHORT).show();
					Actrelog newActRelog = new Actrelog(content,My_nick,"");
					newActRelog.setUser_id(User_id);
					actloglist.get(Currentlogposition).getarraylog_relist().add(newActRelog);
					adapter.notifyDataSetChanged();
				}
					
			}else{
				Toast.makeText(ActPageActivity.this,response_info, Toast.LENGTH_SHORT).show();
			}
				
			}catch (Exception e){
				e.printStackTrace();
			}
		
	}
    /**
     * Reachable only from listeners that are set after actInfo has loaded with is_create 1, so
     * actInfo is non-null here; it passes the current values with isedit true so the editor edits
     * this activity.
     */
    private void storyedit(){  
        Intent intent = new Intent(ActPageActivity.this,CreateStoryActivity.class);
        intent.putExtra("user_id", User_id);
        intent.putExtra("act_id", Act_id);
        intent.putExtra("act_time", actInfo.getact_time());
        intent.putExtra("act_address", actInfo.getact_address());
        intent.putExtra("act_desc", actInfo.getact_desc());
        intent.putExtra("act_name", actInfo.getact_name());
        intent.putExtra("act_pic", actInfo.getact_pic());
    	intent.putExtra("isedit", true);
        startActivityForResult(intent, Edit_Story);
    }  
	/**
	 * 请求活动信息
	 */
	private void sendRequestActInfo() {
		// Posts user_id and act_id as a form body and hands the response to SHOW_cover; on failure
		// it only prints a stack trace and sends no message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL("http://www.flowerapp.example/ralvevo/Data/actInfo");
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					DataOutputStream out = new DataOutputStream(
							connection.getOutputStream());
					out.writeBytes("user_id=" + User_id+"&act_id="+Act_id);
					InputStream in = connection.getInputStream(); 
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder response = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						response.append(line);
					}
					Message message = new Message();
					message.what = SHOW_cover;
					message.obj = response.toString();
					handler.sendMessage(message);
					out.flush();
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}
	
	
	/**
	 * 分页请求活动的篇章列表
	 */
	private void sendRequestWithHttpURLConnection() {

		// Requests page currentpage, which the worker thread reads when it writes the body, so
		// callers set it before starting; failures post SHOW_Pianzhang_FAIL.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL("http://www.flowerapp.example/ralvevo/Data/getActMblogswithnum");
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					DataOutputStream out = new DataOutputStream(
							connection.getOutputStream());
					out.writeBytes("user_id=" + User_id+"&act_id="+Act_id+"&p="+ currentpage);
					InputStream in = connection.getInputStream();        
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder response = new StringBuilder();
					String line;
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
	 * Created on the UI thread, so every case runs there and may touch views. It is handed to the
	 * adapter through SetHandler, and cases 100 to 110 read an entry or image list from msg.obj
	 * and positions from arg1 and arg2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_Pianzhang:
				// Appends the parsed page, then gives the adapter the handler, totalpages, the
				// metrics and the user id before redrawing. Both finish calls are made because the
				// same message ends a refresh and a load-more.
				parseJSONWithJSONObject((String) msg.obj);
				adapter.SetHandler(handler);
				adapter.Settotalpages(totalpages);
				adapter.SetDM(dm);
				adapter.setUser_id(User_id);
				adapter.notifyDataSetChanged();
				//千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				//千万别忘了告诉控件加载完后了哦！
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
				
			case SHOW_Pianzhang_FAIL:
				//加载失败的页下次重新加载
				if(currentpage>1){
					// Steps back so that the next load-more asks for the failed page again; page 1
					// never goes below 1. Example: loading page 3 fails, currentpage goes from 3
					// to 2, and the next pull moves it back to 3.
					currentpage--;
				}
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				break;
				
			case SHOW_cover:
				parseJSONActInfo((String) msg.obj);
				// actInfo stays null until a response parses, and until then the header views are
				// left unfilled.
				if(actInfo == null){
					break;
				}
				// Loads the cover through the singleton set up in onCreate, with the caching
				// options built there.
				ImageLoader.getInstance().displayImage(actInfo.getact_pic(), act_pic,options);
				 act_desc.setText(actInfo.getact_desc());
				 act_name.setText(actInfo.getact_name());
				 act_time.setText(actInfo.getact_time());
				 act_address.setText(actInfo.getact_address());
				 act_fqr_nick.setText("——"+actInfo.getact_fqr_nick());
				 IsCreate = actInfo.getis_create();
				 IsJoin =  actInfo.getis_join();
				 
				 // The creator can edit from both the edit label and the cover image; these
				 // listeners are set again on every info load.
				 if(IsCreate ==1){
					 toolbar_actpage.setVisibility(View.VISIBLE);
					 story_edit.setVisibility(View.VISIBLE);
					 story_edit.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// 编辑
							storyedit();
						}
						 
					 });
					 act_pic.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// 编辑
							storyedit();
						}
						 
					 });
				 }
				 
				 // Members who did not create the activity get the toolbar but no edit actions.
				 if(IsJoin==1){
					 toolbar_actpage.setVisibility(View.VISIBLE);
				 }

				 //千万别忘了告诉控件刷新完毕了哦！
				 pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				 
				break;
				
			case DELETE_LOG_RETURN:
				parseJSON_deletelog((String) msg.obj);
				break;
				
			case COMMENT_LOG_RETURN:
				parseJSONWithComment((String) msg.obj);
				break;
				
			case REPLY_LOG_RETURN:
				parseJSONWithComment((String) msg.obj);
				break;
				
			case COMMENT_LOG_FAIL:
				//发送失败时评论留在输入框
				et_dialog.setText(content);
				Toast.makeText(ActPageActivity.this, isreply ? "回复失败" : "评论失败", Toast.LENGTH_SHORT).show();
				break;
				
				
			//点击评论
			case 100:
				// Comment on an entry: arg1 is the entry's list position, kept so the reply can be
				// added locally later. The dialog is built on first use and shown again after
				// that.
				isreply = false;
				CurrentActLog = (Actlog) msg.obj;
				Currentlogposition = msg.arg1;
		     	// The hint names the entry's author, and focus is requested so the keyboard opened
		     	// in onShow goes to this field.
		     	et_dialog.setHint("@"+CurrentActLog.getLognick());
		     	et_dialog.setFocusable(true);  
		     	et_dialog.requestFocus();
	     		if (mDialog != null && !mDialog.isShowing()) {
	              mDialog.show();
	     		}else{
		     		setDialog();
	     		}
				break;
			//点击回复	
			case 101:
				isreply = true;
				CurrentActLog = (Actlog) msg.obj;
				Currentlogposition = msg.arg1;
				// arg2 indexes the entry's reply list to find the reply being answered.
				int relogposition = msg.arg2;
				ArrayList<Actrelog> log_relist = CurrentActLog.getarraylog_relist();
				CurrentReActLog = log_relist.get(relogposition);
		     	et_dialog.setHint("@"+CurrentReActLog.getLognick());
		     	et_dialog.setFocusable(true);  
		     	et_dialog.requestFocus();
	     		if (mDialog != null && !mDialog.isShowing()) {
	              mDialog.show();
	     		}else{
		     		setDialog();
	     		}
				break;
            case 102:
            	// Deleting asks for confirmation first; the position is stored so a successful
            	// response can remove that entry.
            	Actlog deleteLog = (Actlog) msg.obj;
            	Currentlogposition = msg.arg1;
            	setdialog_delete_log(deleteLog);
                break;
            case 104://编辑log
           	 	// Opens the editor with this entry's fields and isedit true; the result updates
           	 	// the entry at Currentlogposition.
           	 	final Actlog editLog = (Actlog) msg.obj;
           	 	Currentlogposition = msg.arg1;
           	 	Intent intent = new Intent(ActPageActivity.this,CreateLogActivity.class);
           	 	intent.putExtra("act_id", Act_id);
           	 	intent.putExtra("user_id", User_id);
           	 	intent.putExtra("log_id", editLog.getLogID());
           	 	intent.putExtra("log_time", editLog.getLogtime());
           	 	intent.putExtra("log_address", editLog.getLogaddress());
           	 	intent.putExtra("log_content", editLog.getLogcontent());
           		intent.putExtra("isedit", true);
           	 	startActivityForResult(intent, Edit_log);

           	break;
			case 110:
				// Opens the image pager on this entry's image list, starting at position arg1.
				final ArrayList<String> arraylog_imglist = (ArrayList<String>) msg.obj;
				int position_currentphoto = msg.arg1;
				Intent photosIntent = new Intent(ActPageActivity.this,PhotosPager.class);
				photosIntent.putExtra("imgs", arraylog_imglist);
				photosIntent.putExtra("position_currentphoto", position_currentphoto);
				startActivity(photosIntent);
             break;
			}
		}
	};
	/**
	 * 解析篇章列表，加入actloglist
	 */
	private void parseJSONWithJSONObject(String jsonData){
		try{
			JSONObject jsondata = new JSONObject(jsonData);
			JSONObject data_response = jsondata.getJSONObject("data");
	        totalnum = data_response.getInt("totalNum");
	        totalpages = data_response.getInt("totalPages");
			// Android's getString turns a nested array into text, so re-parsing it accepts either
			// an embedded array or an array sent as a string.
			String data_currentData = data_response.getString("currentData");
			Log.d("StoryListActivity", "totalnum is" + totalnum);
			JSONArray jsonArray = new JSONArray(data_currentData);
			for(int i =0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String log_time = jsonObject.getString("log_time");
				String log_address = jsonObject.getString("log_address");
				String log_content = jsonObject.getString("log_content");
				String log_nick = jsonObject.getString("nick");
				JSONArray log_relist = jsonObject.getJSONArray("relist");
				JSONArray log_imglist = jsonObject.getJSONArray("imglist");
		        ArrayList<Actrelog> arraylog_relist = new ArrayList<Actrelog>();
	        	for(int m = 0;m<log_relist.length();m++){
	        		try {  
		        	JSONObject re_log = log_relist.getJSONObject(m);
		        	String re_log_content = re_log.getString("log_content");
		        	String re_log_nick = re_log.getString("nick");
		        	String re_log_nick2 = re_log.getString("re_user_name");
		        	Log.d("ActPageActivity", "log_relist is"+log_relist);
		        	Actrelog act_relog = new Actrelog(re_log_content,re_log_nick,re_log_nick2);
		        	act_relog.setLog_id(re_log.getString("log_id"));
		        	act_relog.setUser_id(re_log.getString("user_id"));
		        	arraylog_relist.add(act_relog);
	        		} catch (JSONException e) {  
		                e.printStackTrace();  
		            }  
	        	}

		        ArrayList<String> arraylog_imglist = new ArrayList<String>();
	        	for(int m = 0;m<log_imglist.length();m++){
	        		try {  
		        	String imgpath = log_imglist.getString(m);
		        	arraylog_imglist.add(imgpath);
	        		} catch (JSONException e) {  
		                e.printStackTrace();  
		            }  
	        	}
		        
		        
				// The entry is built after its replies and images; Act_id is copied onto every
				// entry.
				Actlog actlog = new Actlog(log_time,log_address,log_content,log_nick);
				actlog.setLog_id(jsonObject.getString("log_id"));
				actlog.setUser_id(jsonObject.getString("user_id"));
				actlog.setarraylog_relist(arraylog_relist);
				actlog.setarraylog_imglist(arraylog_imglist);
				actlog.setAct_id(Act_id);
				actlog.setLog_addtime(jsonObject.getString("add_time"));
				actloglist.add(actlog);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 读取活动信息
	 */
	private void parseJSONActInfo(String jsonData) {
		try{
			JSONObject jsondata = new JSONObject(jsonData);
			JSONObject jsonObject = jsondata.getJSONObject("data");
			Act_name = jsonObject.getString("act_name");
			String act_time = jsonObject.getString("act_time");
			String act_address = jsonObject.getString("act_address");
			String act_fqr_nick = jsonObject.getString("act_fqr_nick");
			Act_desc = jsonObject.getString("act_desc");
			String act_fqr_pic = jsonObject.getString("act_fqr_pic");
			Act_pic = jsonObject.getString("act_pic");
			actInfo = new ActInfo(Act_name, act_time, act_address, act_fqr_nick, Act_desc, act_fqr_pic, Act_pic);
			actInfo.setis_create(jsonObject.getInt("is_create"));
			actInfo.setis_join(jsonObject.getInt("is_join"));

		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Status 1 removes the entry at Currentlogposition, lowers totalpages by one for both
	 * load-more and the adapter, and marks the page changed. Example: with 12 entries and
	 * totalpages 12, deleting position 4 leaves 11 entries and totalpages 11.
	 */
	private void parseJSON_deletelog(String jsonData){
		try{
			JSONObject jsondata = new JSONObject(jsonData);
			int response_status = jsondata.getInt("status");
			if(response_status ==1){
				//删除成功
				actloglist.remove(Currentlogposition);
				totalpages--;
				adapter.Settotalpages(totalpages);
				ischanged = true;
				adapter.notifyDataSetChanged();
				Toast.makeText(ActPageActivity.this,"删除成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ActPageActivity.this,"删除失败", Toast.LENGTH_SHORT).show();
			}
				
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPoolSize(3);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB

		config.writeDebugLogs();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}


	/**
	 * Sets up the shared ImageLoader singleton with the default configuration; this has to happen
	 * before displayImage in the SHOW_cover case.
	 */
	public static void initDefaultImageLoader(Context context) {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(configuration);
	}
	

	/**
	 * Reports the outcome of a share started from shareBoardlistener with a toast for success,
	 * error or cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
	    @Override
	    public void onResult(SHARE_MEDIA platform) {
	        Toast.makeText(ActPageActivity.this, " 分享成功!", Toast.LENGTH_SHORT).show();
	    }
	    @Override
	    public void onError(SHARE_MEDIA platform, Throwable t) {
	        Toast.makeText(ActPageActivity.this, " 分享失败!", Toast.LENGTH_SHORT).show();
	    }

	    @Override
	    public void onCancel(SHARE_MEDIA platform) {
	        Toast.makeText(ActPageActivity.this, " 分享取消!", Toast.LENGTH_SHORT).show();
	    }
	};
	
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        	// Shares the cover image, the title, the description and a link built from Act_id.
        	// These come from the last parsed info, so they are still null before the first info
        	// response.
        	UMImage image = new UMImage(ActPageActivity.this, Act_pic);
            new ShareAction(ActPageActivity.this).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withTitle(Act_name)
                    .withTargetUrl("http://www.flowerapp.example/alflowering/actshare.php?aid="+Act_id)
                    .withText(Act_desc)
                    .withMedia(image)
                    .share();
        }
    };
	
	
	/**
	 * Only the confirm button sends the delete request for the entry's log id; both buttons
	 * dismiss the dialog.
	 */
	public void setdialog_delete_log(final Actlog actlog) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("真的要删除这个篇章吗？");
         builder.setPositiveButton("确定",
                 new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {      
                     sendRequestdeletelog(actlog.getLogID());
                     dialog.dismiss();
                 }
             });
         builder.setNegativeButton("取消",
                 new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                 }
             });
         builder.create().show();
    }

	/**
	 * 发送删除篇章请求
	 */
	private void sendRequestdeletelog(final String log_id) {
		// Posts user_id and log_id and hands the response to DELETE_LOG_RETURN; failures are only
		// logged, so the list stays unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL("http://www.flowerapp.example/ralvevo/Data/delMblogs");
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					DataOutputStream out = new DataOutputStream(
							connection.getOutputStream());
					out.writeBytes("user_id="+User_id+"&log_id=" + log_id);
					InputStream in = connection.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder response = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						response.append(line);
					}
					Message message = new Message();
					message.what = DELETE_LOG_RETURN;
					message.obj = response.toString();
					handler.sendMessage(message);
					out.flush();
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();

	}
	
	
	
	   /**
	    * Inner class so it can set ischanged and reload this activity's info; m only counts
	    * deliveries for the log.
	    */
	   public class MyBroadcastReceiver extends BroadcastReceiver {
	      
	       public static final String TAG = "MyBroadcastReceiver";
	       public   int  m=1;
	        
	       @Override
	       public void onReceive(Context context, Intent intent) {
	            
	           Log.w(TAG, "intent:" + intent);
	           // The name extra is only logged and may be null, since this activity's own
	           // broadcast sets no extras.
	           String name = intent.getStringExtra("name");
	           Log.w(TAG, "name:" + name+" m=" + (m));
	           m++;
	           //判断是否有更新
		 	   ischanged = true;
		 	   // Refreshes only the header after a LOCAL_ACTION broadcast; the entry list is left
		 	   // as it is.
		 	   sendRequestActInfo();
	      }
	}
	
	
}
