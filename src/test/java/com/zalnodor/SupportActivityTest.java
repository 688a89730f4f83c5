/*
 * Robolectric tests for SupportActivity, whose button gathers the phone's network setup through
 * the root shell and mails it via a chooser. The shell's answers for netcfg and the four iptables
 * listings are preset per exact command string, and any other command gets no lines back. The
 * tests check that gathering runs in the background, the layout of the mail body, the refusal
 * without root and the Italian texts.
 */
package com.zalnodor;

import static com.zalnodor.MainActivityTest.chooser;
import static com.zalnodor.MainActivityTest.launch;
import static com.zalnodor.MainActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.stericson.RootTools.RootTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

	@Before
	public void reset() {
		// JUnit runs only this class's own @Before, so MainActivityTest's reset is called
		// explicitly to share the same starting state.
		new MainActivityTest().reset();
	}

	@Test
	public void sendsTheConfigurationAsRoot() {
		RootTools.accessGiven = true;
		RootTools.shell.outputs.put("netcfg", List.of("wlan0 UP", "rmnet0 UP"));
		RootTools.shell.outputs.put("iptables -L -v", List.of("Chain INPUT"));
		RootTools.shell.outputs.put("iptables -tnat -L -v", List.of("Chain POSTROUTING"));
		RootTools.shell.outputs.put("iptables -t mangle -L -v", List.of("Chain mangle"));
		RootTools.shell.outputs.put("iptables -t raw -L -v", List.of("Chain raw"));
		// A first send on another instance shows that output gathered before does not accumulate
		// into the later mail, which must hold each section once.
		launch(SupportActivity.class).findViewById(R.id.Button).performClick(); // an earlier send, not to be mailed again
		RootTools.shell.commands.clear();
		SupportActivity activity = launch(SupportActivity.class);
		List<Runnable> background = new ArrayList<Runnable>();
		// Queuing background tasks rather than running them inline lets the next assertion prove
		// the click itself runs no shell command.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		activity.findViewById(R.id.Button).performClick();
		assertEquals(List.of(), RootTools.shell.commands);
		background.forEach(Runnable::run);
		// Idling after the queued tasks run delivers their result to the main thread, where the
		// chooser is started.
		shadowOf(Looper.getMainLooper()).idle();

		Intent send = chooser(activity, "Help us to improve our service");
		assertArrayEquals(new String[] {"support@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Tether unlocker support", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Header lines come first, then each section's lines, each ending in a newline, so
		// netcfg's "wlan0 UP" and "rmnet0 UP" become "wlan0 UP\nrmnet0 UP\n", followed by the
		// iptables, nat, mangle and raw blocks.
		assertEquals("Model :" + Build.MODEL + "\nNetwork Operator :Vodafone\n\n\nwlan0 UP\nrmnet0 UP\n"
				+ "\n\n\n-----iptables-----\n\n\nChain INPUT\n\n\n\n-----nat-----\n\n\nChain POSTROUTING\n"
				+ "\n\n\n-----mangle-----\n\n\nChain mangle\n\n\n\n-----raw-----\n\n\nChain raw\n", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sendingNeedsRoot() {
		SupportActivity activity = launch(SupportActivity.class);
		activity.findViewById(R.id.Button).performClick();

		assertEquals("You must be root to send log", ShadowToast.getTextOfLatestToast());
		// Without root no chooser starts, yet the activity still finishes.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "it")
	public void speaksItalian() {
		RootTools.accessGiven = true;
		SupportActivity activity = launch(SupportActivity.class);
		assertEquals("Mandaci la tua configurazione", text(activity, R.id.Button));
		// Only the opening of this long text is compared.
		assertTrue(text(activity, R.id.textView1).startsWith("Prima di mandarci la tua configurazione"));

		activity.findViewById(R.id.Button).performClick();
		assertEquals("Supporto Tether Unlocker", chooser(activity, "Aiutaci a migliorare il nostro servizio").getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
