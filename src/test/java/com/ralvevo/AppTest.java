package com.ralvevo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Runs each test against a fresh server stand-in, signed in as user 1 (小林) as sign-in would leave it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(new File("stubs/server"));
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("user_id", "1").putString("nick", "小林")
				.putString("user_pic", "http://www.flowerapp.example/ralvevo/Uploads/u1.png").commit();
	}

	@After
	public void stopServer() {
		server.stop();
		destroyImageLoader();
	}

	/** Leaves Universal Image Loader as a new process finds it: not set up. */
	public static void destroyImageLoader() {
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		}
	}

	/** Runs the main looper, the app's clock going on, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Starts the activity that from started last, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
		if (forResult != null && forResult.intent.filterEquals(intent)) {
			shadowOf(from).getNextStartedActivityForResult();
		}
		return launch(type, intent);
	}

	/** Starts the screen of one of TabUI's tabs from the intent TabUI put in its spec, as TabHost would. */
	public static <T extends Activity> T openTab(TabUI tabs, String tag, Class<T> type) {
		return launch(type, shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}

	/** Hands the finished child's result back to the parent that started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		ShadowActivity shadowChild = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), shadowChild.getResultCode(), shadowChild.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown TextViews under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The row at position of a list, scrolled into view. */
	public static View row(AbsListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Drags a finger dy pixels down (or up, when negative) over the view, and lets go. */
	public static void drag(View view, float dy) {
		float y = dy > 0 ? 10 : view.getHeight() - 10;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 50, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls up at the list's end with the server down (加载失败), then again with it back, until rows show. */
	protected void pullUpFailsThenLoads(View layout, AbsListView list, int rows) throws Exception {
		server.stop();
		row(list, list.getCount() - 1);
		drag(layout, -400);
		waitFor(() -> text(layout, R.id.loadstate_tv).equals("加载失败"));
		server.start();
		waitFor(() -> text(layout, R.id.loadstate_tv).equals("上拉加载更多"));
		drag(layout, -400);
		waitFor(() -> list.getCount() == rows && text(layout, R.id.loadstate_tv).equals("上拉加载更多"));
	}

	/** Pulls down at the list's top with the server down: 刷新失败, then the head hides again. */
	protected void pullDownFails(View layout, AbsListView list) {
		server.stop();
		row(list, 0);
		drag(layout, 400);
		waitFor(() -> text(layout, R.id.state_tv).equals("刷新失败"));
		waitFor(() -> text(layout, R.id.state_tv).equals("下拉刷新"));
	}

	/** Posts a form to the server stand-in as another client would. */
	public static String post(String action, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://www.flowerapp.example/ralvevo/Data/" + action)
				.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	public static String screen(Activity activity) {
		return String.join(" | ", texts(activity.getWindow().getDecorView()));
	}
}
