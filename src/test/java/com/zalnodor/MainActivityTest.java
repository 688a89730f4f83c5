/*
 * Robolectric tests for MainActivity covering its launch, its wait for an AdColony ad, the share
 * chooser in English and Italian, and the root shell commands the unlock button sends. reset()
 * puts the static state shared by MainActivity, AdColony and RootTools back to a known start, and
 * makes AsyncTask work run inline on the calling thread. Each test starts the activity with
 * launch(), clicks a button, idles the main looper and then checks toasts, view text, started
 * intents or the ordered list of shell commands. SupportActivityTest reuses launch(), chooser(),
 * text() and reset().
 */
package com.zalnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jirbo.adcolony.AdColony;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Shell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String STORE = " https://play.google.com/store/apps/details?id=com.zalnodor";

	@Before
	public void reset() {
		// These static fields outlive a single test, so each one is reset here; otherwise a
		// listener, granted root or recorded command from an earlier test could reach the next
		// one.
		MainActivity.enabled = 0;
		AdColony.listeners.clear();
		RootTools.accessGiven = false;
		RootTools.shell = new Shell();
		// The operator name set here is the "Vodafone" that the expected share texts and support
		// mails contain.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Vodafone");
		// Background work then finishes inside the click that starts it, so tests only need to
		// idle the main looper afterwards.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the activity as the launcher does: through its entry in the manifest. */
	static <T extends Activity> T launch(Class<T> type) {
		// Querying the manifest makes the test fail with the AssertionError below when the
		// activity lacks a launcher entry, instead of building it directly; setup() then drives it
		// through create, start and resume.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zalnodor");
		for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			if (entry.activityInfo.name.equals(type.getName())) {
				main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
				return Robolectric.buildActivity(type, main).setup().get();
			}
		}
		throw new AssertionError(type.getName() + " has no launcher entry");
	}

	static Intent chooser(Activity activity, String title) {
		// Pops the next started intent, so each call consumes one; the SEND intent wrapped in the
		// chooser is returned for further checks.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startsWaitingForTheAd() {
		MainActivity activity = launch(MainActivity.class);

		assertEquals(MainActivity.APP_ID, AdColony.appId);
		assertEquals(List.of(MainActivity.ZONE_1), AdColony.zoneIds);
		assertEquals(List.of(activity), AdColony.listeners);
		assertEquals("Loading", text(activity, R.id.button1));
		assertEquals("Share it with your friends", text(activity, R.id.Button01));
		// The toast stays Italian in the default locale while the button text is English.
		assertEquals("Caricamento in Corso", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MainActivity.enabled);
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void startsEnabledWithNoDataConnection() {
		// With no active network the activity sets enabled to 1 at once and offers the unlock
		// without waiting for an ad.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity activity = launch(MainActivity.class);

		assertEquals("Sblocca il tethering", text(activity, R.id.button1));
		assertEquals(1, MainActivity.enabled);
	}

	@Test
	@Config(qualifiers = "it")
	public void speaksItalian() {
		MainActivity activity = launch(MainActivity.class);
		assertEquals("Caricamento in corso", text(activity, R.id.button1));
		assertEquals("Condividilo con i tuoi amici", text(activity, R.id.Button01));

		activity.findViewById(R.id.Button01).performClick();
		Intent send = chooser(activity, "Scegli l'app per la condivisione");
		assertEquals("Grazie all'app ISWAT Tether Unlocker ho sbloccato il tethering su " + Build.MODEL + " con l'operatore Vodafone" + STORE,
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sharesTheApp() {
		MainActivity activity = launch(MainActivity.class);
		activity.findViewById(R.id.Button01).performClick();

		Intent send = chooser(activity, "Choose the app for share");
		assertEquals("text/plain", send.getType());
		assertEquals("I've unlocked tethering with my " + Build.MODEL + " and Vodafone Operator with ISWAT Tether Unlocker." + STORE,
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void adAvailableEnablesUnlock() {
		MainActivity activity = launch(MainActivity.class);
		// announce() calls the activity as a listener; the idle then runs its UI work before the
		// checks.
		AdColony.announce(true, MainActivity.ZONE_1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Ora puoi sbloccare il tethering", ShadowToast.getTextOfLatestToast());
		assertEquals("Sblocca il tethering", text(activity, R.id.button1));
		assertEquals(1, MainActivity.enabled);
	}

	@Test
	public void unlockWaitsForTheAd() {
		RootTools.accessGiven = true;
		MainActivity activity = launch(MainActivity.class);
		// Counting toasts first proves the click shows exactly one new toast.
		int toasts = ShadowToast.shownToastCount();
		unlock(activity);

		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Caricamento in Corso", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), RootTools.shell.commands);
	}

	@Test
	public void unlockNeedsRoot() {
		MainActivity activity = launch(MainActivity.class);
		// Set after launch, since startup leaves it at 0 when a network is present; 1 stands for
		// an ad having become available.
		MainActivity.enabled = 1;
		unlock(activity);

		assertEquals("You must be root to run this application", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), RootTools.shell.commands);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unlocksTetheringAsRoot() {
		RootTools.accessGiven = true;
		// The netcfg answer includes a DOWN interface and a trailing empty line, which yields no
		// MASQUERADE command below.
		RootTools.shell.outputs.put("netcfg", List.of("wlan0    UP   192.168.1.5/24", "lo       UP   127.0.0.1/8", "ccmni1   UP   10.1.1.1/8",
				"rmnet0   UP   10.0.0.2/8", "p2p0     DOWN 0.0.0.0/0", ""));
		MainActivity activity = launch(MainActivity.class);
		MainActivity.enabled = 1;
		unlock(activity);

		// assertEquals on lists checks order too, so every command must appear in exactly this
		// sequence.
		List<String> expected = new ArrayList<String>(List.of("iptables --flush", "iptables -t mangle -F", "iptables -t raw -F", "iptables -tnat -F",
				"iptables -A POSTROUTING -s 192.168.0.0/16 -j MASQUERADE -t nat", "iptables -A POSTROUTING  -j natctrl_nat_POSTROUTING -t nat",
				"iptables -A FORWARD -j ACCEPT -i rndis0 -o ccmni0", "iptables -A FORWARD -j ACCEPT -i ccmni0 -o rndis0",
				"iptables -A FORWARD -j ACCEPT -i ap0 -o ccmni0", "iptables -A FORWARD -j ACCEPT -i ccmni0 -o ap0", "netcfg"));
		forward(expected, "rmnet0", "p2p0");
		forward(expected, MainActivity.interfaces);
		expected.add("sysctl -w net.ipv4.ip_forward=1");
		expected.add("netcfg");
		for (String iface : List.of("wlan0", "lo", "ccmni1", "rmnet0", "p2p0")) {
			// One rule per named line of the netcfg output, whatever its state: p2p0 is DOWN yet
			// still listed.
			expected.add("su -c \" iptables -tnat -A natctrl_nat_POSTROUTING -s 192.168.0.0/16 -o " + iface + " -j MASQUERADE\"");
		}
		forward(expected, MainActivity.interfaces);
		assertEquals(expected, RootTools.shell.commands);
		assertEquals("Tethering Unlocked... Have fun !", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	static void unlock(Activity activity) {
		activity.findViewById(R.id.button1).performClick();
		// Runs whatever the click posted to the main looper, such as toasts and finishing the
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each interface adds two rules, outbound from wlan0 first, so forward(list, "rmnet0") appends
	 * "-i wlan0 -o rmnet0" and then "-i rmnet0 -o wlan0".
	 */
	static void forward(List<String> rules, String... ifaces) {
		for (String iface : ifaces) {
			rules.add("iptables -A FORWARD -j ACCEPT -i wlan0 -o " + iface);
			rules.add("iptables -A FORWARD -j ACCEPT -i " + iface + " -o wlan0");
		}
	}
}
