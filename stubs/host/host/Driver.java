package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Host driver (a stand-in for the phone): starts the manifest's launcher activity under Robolectric
 * and takes one command a line from standard input, as the README lists them. Activities the app
 * starts are started in turn, finished ones are taken off and the one below comes back; services the
 * app starts are created and started; intents for other apps are printed and kept in {@link #outside}.
 * Tests drive the app the same way: {@link #launch()}, then {@link #command(String)}.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Driver {

	static final PrintStream out = System.out;

	final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	int toastsSeen;

	/** Intents the app sent to other apps, oldest first. */
	public final List<Intent> outside = new ArrayList<Intent>();

	public static void main(String[] args) {
		Result r = new JUnitCore().run(Request.method(Driver.class, "drive"));
		for (Failure f : r.getFailures()) {
			out.println("driver failed: " + f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Sets up the phone (a fresh folder unless "run.files" names one) and starts the launcher
	 * activity, as ./run does.
	 */
	public static Driver launch() throws Exception {
		if (System.getProperty("run.files") == null) {
			System.setProperty("run.files", Files.createTempDirectory("run-files").toString());
		}
		File folder = Phone.setUp();
		out.println("files: " + folder.getAbsolutePath());
		Driver d = new Driver();
		String launcher = launcherActivity(new File("src/main/AndroidManifest.xml"));
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), launcher));
		d.start(intent);
		d.settle();
		return d;
	}

	@Test
	public void drive() throws Exception {
		Driver d = launch();
		// whatever way the run ends (quit, or the app's own exit), what the app saved stays
		Phone.keep();
		d.read();
	}

	void read() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			try {
				run(line);
			} catch (Throwable t) {
				out.println("error: " + t);
				t.printStackTrace(out);
			}
			settle();
		}
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			try {
				c.pause().stop().destroy();
			} catch (Throwable ignored) {
			}
		}
		out.println("bye");
	}

	/** Runs one command as ./run does, then lets the app settle; returns what "screen" shows. */
	public String command(String line) throws Exception {
		out.println("> " + line);
		run(line);
		settle();
		return screen();
	}

	/** The resumed activity. */
	public Activity activity() {
		return top().get();
	}

	void run(String line) throws Exception {
		String[] w = line.split("\\s+");
		String cmd = w[0];
		View v = null;
		if (cmd.matches("click|longclick|type|item|drag") && (v = reach(w[1])) == null) {
			return;
		}
		if (cmd.equals("screen")) {
			out.print(screen());
		} else if (cmd.equals("click")) {
			if (!v.isEnabled()) {
				out.println(w[1] + " is disabled");
			} else {
				tap(v);
				out.println("clicked " + w[1]);
			}
		} else if (cmd.equals("longclick")) {
			boolean taken = v.performLongClick();
			if (v.isLongClickable() || taken) {
				out.println("longclicked " + w[1]);
			} else {
				// nothing took the long click: a view that reads touches itself is held down for 1.5 s
				long t = SystemClock.uptimeMillis();
				float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				run("wait 1500");
				v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
				out.println("held " + w[1]);
			}
		} else if (cmd.equals("type")) {
			String text = line.substring(line.indexOf(w[1]) + w[1].length()).trim();
			((TextView) v).setText(text);
			out.println("typed into " + w[1] + ": " + text);
		} else if (cmd.equals("item")) {
			AdapterView<?> list = (AdapterView<?>) v;
			int n = Integer.parseInt(w[2]);
			// the row on screen, or one built for a row the user would scroll to
			int first = list.getFirstVisiblePosition();
			View item = n >= first && n <= list.getLastVisiblePosition() ? list.getChildAt(n - first)
					: list.getAdapter().getView(n, null, list);
			out.println("item " + n + " of " + w[1] + ": " + list.performItemClick(item, n, list.getAdapter().getItemId(n)));
		} else if (cmd.equals("drag")) {
			touch(v, Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5]));
			out.println("dragged " + w[1]);
		} else if (cmd.equals("back")) {
			Dialog d = dialog();
			if (d != null) {
				d.onBackPressed();
			} else {
				top().get().onBackPressed();
			}
			out.println("back");
		} else if (cmd.equals("wait")) {
			// the looper's clock follows the real time that passes
			long last = System.currentTimeMillis();
			long end = last + Long.parseLong(w[1]);
			while (last < end) {
				Thread.sleep(20);
				long now = Math.min(System.currentTimeMillis(), end);
				shadowOf(Looper.getMainLooper()).idleFor(now - last, java.util.concurrent.TimeUnit.MILLISECONDS);
				last = now;
				pump();
			}
			out.println("waited " + w[1] + " ms");
		} else if (cmd.equals("shot")) {
			Bitmap b = draw(dialog() != null ? dialog().getWindow().getDecorView() : top().get().getWindow().getDecorView());
			FileOutputStream fo = new FileOutputStream(w[1]);
			b.compress(Bitmap.CompressFormat.PNG, 100, fo);
			fo.close();
			out.println("shot " + w[1] + " " + b.getWidth() + "x" + b.getHeight());
		} else {
			out.println("unknown command: " + cmd);
		}
	}

	/** The view of that id name if a finger can reach it; else null, telling why. */
	View reach(String name) {
		View v = find(name);
		Dialog d = dialog();
		if (!v.isShown()) {
			out.println(name + " is not on screen");
		} else if (d != null && v.getRootView() != d.getWindow().getDecorView()) {
			out.println(name + " is under the dialog");
		} else {
			return v;
		}
		return null;
	}

	/** A finger's tap at the view's centre (scrolled to if need be), dispatched from the top of its window. */
	void tap(View v) {
		Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
		v.requestRectangleOnScreen(r, true);
		// where it shows in its window (turned or moved as it is drawn)
		v.getGlobalVisibleRect(r);
		float x = r.exactCenterX(), y = r.exactCenterY();
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A touch from (x1,y1) to (x2,y2) in the view's own coordinates, in ten moves. */
	void touch(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	void start(Intent intent) throws Exception {
		ComponentName cn = intent.getComponent();
		Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
		if (!stack.isEmpty()) {
			top().pause();
		}
		orient(cn);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		c.setup();
		out.println("started " + cls.getName());
		if (stack.size() > 1) {
			stack.get(stack.size() - 2).stop();
		}
	}

	/** Turns the screen as the activity's manifest entry asks. */
	static void orient(ComponentName cn) throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(cn, 0);
		RuntimeEnvironment.setQualifiers(info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				? "+land" : "+port");
	}

	ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Runs the main looper until it is idle, starting and finishing activities and services as asked. */
	void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!pump()) {
				break;
			}
		}
	}

	boolean pump() throws Exception {
		boolean changed = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			ComponentName cn = next.getComponent();
			if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
				start(next);
				changed = true;
			} else {
				outside.add(next);
				out.println("intent for another app: " + next + (next.getExtras() != null ? " " + next.getExtras() : ""));
			}
		}
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, next).create().startCommand(0, 1);
			out.println("service started: " + cls.getSimpleName());
			changed = true;
		}
		while (!stack.isEmpty() && top().get().isFinishing()) {
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			c.pause().stop().destroy();
			out.println("finished " + c.get().getClass().getSimpleName());
			if (!stack.isEmpty()) {
				orient(top().get().getComponentName());
				top().restart().resume();
				out.println("back to " + describe());
			}
			changed = true;
		}
		return changed;
	}

	String describe() {
		return stack.isEmpty() ? "(no activity)" : top().get().getClass().getName();
	}

	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The view of that id name, in a shown dialog first. */
	public View find(String name) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + name);
		}
		Dialog d = dialog();
		View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
		if (v == null && !stack.isEmpty()) {
			v = top().get().findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + name + " on screen");
		}
		return v;
	}

	/** Draws the view as the screen would (a pager scrolls as it is drawn). */
	static Bitmap draw(View root) {
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	/** The resumed activity, toasts shown since the last look, any dialog shown, and each visible view: id name, class, text, state. */
	public String screen() {
		StringBuilder b = new StringBuilder();
		b.append("activity: ").append(describe()).append('\n');
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			b.append("toast: ").append(textOf(toasts.get(toastsSeen))).append('\n');
		}
		if (!stack.isEmpty()) {
			draw(top().get().getWindow().getDecorView());
		}
		Dialog d = dialog();
		if (d != null) {
			b.append("dialog: ").append(d.getClass().getName()).append('\n');
			dump(b, d.getWindow().getDecorView(), 1);
			b.append("under the dialog:\n");
		}
		if (!stack.isEmpty()) {
			dump(b, top().get().getWindow().getDecorView(), 1);
		}
		return b.toString();
	}

	static String textOf(Toast t) {
		View v = t.getView();
		TextView tv = v instanceof TextView ? (TextView) v : v != null ? (TextView) v.findViewById(android.R.id.message) : null;
		return tv != null ? tv.getText().toString() : ReflectionHelpers.<String>getField(shadowOf(t), "text");
	}

	void dump(StringBuilder b, View v, int depth) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		String name = null;
		if (v.getId() > 0) {
			try {
				Resources r = v.getResources();
				if (r.getResourcePackageName(v.getId()).equals(RuntimeEnvironment.getApplication().getPackageName())) {
					name = r.getResourceEntryName(v.getId());
				}
			} catch (Resources.NotFoundException ignored) {
			}
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			s.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof CompoundButton) {
			s.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
		}
		if (v instanceof ProgressBar) {
			s.append(" progress=").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			s.append(" items=").append(((AdapterView<?>) v).getAdapter().getCount());
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			s.append(" image");
		}
		if (v.isSelected()) {
			s.append(" selected");
		}
		if (!v.isEnabled()) {
			s.append(" disabled");
		}
		if (v instanceof AbsListView && ((AbsListView) v).getCheckedItemCount() > 0) {
			s.append(" checkedItems=").append(((AbsListView) v).getCheckedItemCount());
		}
		if (name != null || s.length() > 0) {
			StringBuilder ind = new StringBuilder();
			for (int i = 0; i < depth; i++) {
				ind.append("  ");
			}
			b.append(ind).append(name != null ? name : "-").append(' ').append(v.getClass().getSimpleName()).append(s).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(b, g.getChildAt(i), depth + (name != null ? 1 : 0));
			}
		}
	}

	static String launcherActivity(File manifest) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).getDocumentElement();
		String pkg = root.getAttribute("package");
		NodeList acts = root.getElementsByTagName("activity");
		for (int i = 0; i < acts.getLength(); i++) {
			Element a = (Element) acts.item(i);
			NodeList cats = a.getElementsByTagName("category");
			for (int j = 0; j < cats.getLength(); j++) {
				if ("android.intent.category.LAUNCHER".equals(((Element) cats.item(j)).getAttribute("android:name"))) {
					String name = a.getAttribute("android:name");
					return name.startsWith(".") ? pkg + name : name;
				}
			}
		}
		throw new IllegalStateException("no launcher activity in " + manifest);
	}
}
