package com.velritor.xingpan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the stub server of stubs/server for a test class and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Port 0 makes the OS pick a free port. The socket is closed so the node server can bind
		// that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = new ProcessBuilder("node", "stubs/server/server.js", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		// The server is polled every 50 ms until it accepts a connection. After about 200 tries,
		// roughly 10 seconds, the last connection error is thrown.
		for (int i = 0; ; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				if (i > 200) throw e;
				Thread.sleep(50);
			}
		}
		// This is set only once the server accepts connections. The app reads its API address from
		// this property.
		System.setProperty("xingpan.api", "http://127.0.0.1:" + port);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/** The seeded account of stubs/server/data.json. */
	protected static final String ACC = "xingxiaoyan", PWD = "xingpan2014";

	/** Logs the seeded account in and stores it as LoginActivity does. */
	protected static User login() {
		// This requires the stub server to accept the seeded account, or user is null here.
		User user = UserService.login(ACC, PWD).getReturnObj();
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail(user.getEmail());
		LocalUserService.storeUpassword(PWD);
		LocalUserService.storeUserInfo(user);
		return user;
	}

	/**
	 * Runs the main looper, its clock moving on 10 ms a turn (for the postDelayed hops), until
	 * the condition holds (AsyncTasks run on background threads).
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The timeout is 400 turns of 10 ms looper time plus 25 ms of real sleep each, about 10
		// seconds of real time, before failing.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Waits for the activity to start its next screen and returns that intent. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so it is kept here for the
				// caller.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The text a TextView of the screen shows. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Starts the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		// The intent must name an explicit component, whose class is then built and set up.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
