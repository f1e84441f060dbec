/*
 * Backs up the SMS and call-log providers through the backup tab, then restores them through the
 * restore tab. Both providers are Rows tables registered under the "sms" and "call_log"
 * authorities. The test reads the serialized backup files and the SysApp events recorded in
 * HitStore. It then changes the tables, closes a gate so the restore's SMS query waits while the
 * app asks to become the default SMS app, and checks the request to switch back and the restored
 * rows. A second test checks that the manifest declares the four components a default SMS app
 * needs.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.a.a.a.HitStore;
import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.Serializer;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ZipUtils;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.SysAppData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

/** Job: back up the SMS and call-log providers' rows and restore them (Free: the last 5 days). */
@RunWith(RobolectricTestRunner.class)
public class SmsCallLogJobTest {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000.
	 */
	static final long DAY = 86400000L;

	/**
	 * The device's SMS or call-log provider: an in-memory table answering the queries the app makes
	 * (all rows, "col=value" selections, a "LIMIT 1" sort clause). A query waits while a gate is
	 * set and closed (a user still choosing the default SMS app).
	 */
	public static class Rows extends ContentProvider {
		/**
		 * Set by provider() after creation; add() puts its values into these columns by position.
		 */
		String[] columns;
		final List<ContentValues> rows = new ArrayList<>();
		long nextId = 1;
		/**
		 * While set and not yet counted down, every query blocks on it.
		 */
		CountDownLatch gate;

		void add(Object... values) {
			ContentValues row = new ContentValues();
			for (int i = 0; i < values.length; i++)
				row.put(columns[i], values[i] == null ? null : values[i].toString());
			// Values are stored as strings and the first one must be an "_id". The next free id
			// follows the last one added, so after add(3, …) an insert without an id gets 4.
			nextId = Long.parseLong(row.getAsString("_id")) + 1;
			rows.add(row);
		}

		private boolean matches(ContentValues row, String selection) {
			// Understands only the form "col=value", compared against the column's value as a
			// string; the selection arguments are ignored, and a null selection matches every row.
			return selection == null || String.valueOf(row.get(selection.split("=")[0])).equals(selection.split("=")[1]);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			try {
				if (gate != null)
					gate.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// A null projection returns all of the table's columns.
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns);
			for (ContentValues row : rows)
				if (matches(row, selection) && (sort == null || !sort.endsWith("LIMIT 1") || cursor.getCount() == 0)) {
					Object[] values = new Object[cursor.getColumnCount()];
					for (int i = 0; i < values.length; i++)
						values[i] = row.get(cursor.getColumnName(i));
					cursor.addRow(values);
				}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The values are copied, and a row without "_id" takes the next id. This is how
			// restored rows that are missing here get ids such as 4.
			ContentValues row = new ContentValues(values);
			if (!row.containsKey("_id"))
				row.put("_id", String.valueOf(nextId++));
			rows.add(row);
			return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			int count = 0;
			for (ContentValues row : rows)
				if (matches(row, selection)) {
					row.putAll(values);
					count++;
				}
			return count;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes nothing and always reports 0 rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	static Rows provider(String authority, String... columns) {
		// create(authority) registers the provider under that authority, so the app's resolver
		// calls for it reach this table.
		Rows rows = Robolectric.buildContentProvider(Rows.class).create(authority).get();
		rows.columns = columns;
		return rows;
	}

	static String toast() {
		// Returns an empty string until a toast has been shown.
		return ShadowToast.getLatestToast() == null ? "" : AppRun.texts(ShadowToast.getLatestToast().getView());
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Selects Call Log and SMS Messages in the tab's list, presses the action button, Ok and Ok on
	 * the Free notice.
	 */
	static void run(MainActivity main, String tab) {
		Activity shown = ((ActivityGroup) AppRun.tab(main, tab)).getLocalActivityManager().getCurrentActivity();
		AppRun.waitFor("the " + tab + " list", () -> shown.findViewById(R.id.lvApplicationList) != null
				&& AppRun.rows((ListView) shown.findViewById(R.id.lvApplicationList)).toString().contains("SMS Messages"));
		ListView list = (ListView) shown.findViewById(R.id.lvApplicationList);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppRun.texts(row).matches(".*(Call Log|SMS Messages).*"))
				((CheckBox) row.findViewById(R.id.chkApplicationSelect)).performClick();
		}
		shown.findViewById(R.id.btnApplicationListAction).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Both rows must be checked; the title reads "Backup 2 apps" or "Restore 2 apps".
		assertEquals((tab.equals("backup") ? "Backup" : "Restore") + " 2 apps", shadowOf(confirm).getTitle().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Flash-bak Free", shadowOf(notice).getTitle().toString());
		press(notice, AlertDialog.BUTTON_POSITIVE);
	}

	static void waitForToast(String done) {
		AppRun.waitFor(done, () -> toast().startsWith(done));
	}

	static SysAppData backupFile(String packageName) {
		// The system-app record is read from the first zip entry of data_bak.dat in the named
		// folder under this app's data folder.
		File file = new File(AppRun.app().getApplicationInfo().dataDir, packageName + "/data_bak.dat");
		return (SysAppData) Serializer.deserialize(ZipUtils.readFirstEntry(file.getPath()), SysAppData.class);
	}

	@Test
	public void backUpBothAndRestoreTheLastFiveDays() {
		long now = System.currentTimeMillis();
		Rows sms = provider("sms", "_id", "thread_id", "address", "date", "body", "type");
		// A body with a line break is stored in the backup with ¶ in its place, and the restore
		// turns it back into "\n".
		sms.add(1, 7, "555", now - DAY, "see you\nat 8", 1);
		sms.add(2, 7, "555", now - 10 * DAY, "old one", 1);
		sms.add(3, 8, "556", now - 3 * DAY, "hi", 2);
		Rows calls = provider("call_log", "_id", "number", "date", "duration", "type", "name");
		calls.add(1, "555", now - 2 * DAY, 60, 4, null);
		calls.add(2, "556", now - 9 * DAY, 5, 2, "Bob");
		// an empty last column ends the backed-up row with its separator
		calls.add(3, "557", now - DAY, 0, 1, "");
		AppRun.install("com.example.messages", "Messages");
		// Messages is the default SMS app, so the restore has to ask for this app to become the
		// default and then ask for Messages again.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.messages");
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		MainActivity main = AppRun.start();

		// The hit log is cleared so that only this run's events are counted.
		HitStore.clear();
		run(main, "backup");
		waitForToast("2 apps backed up");
		SysAppData file = backupFile("com.tordatro.sms");
		// Four rows: the "|"-joined header of column names, then all three messages, including the
		// one from 10 days ago.
		assertEquals(4, file.SysAppDataRows.size());
		assertEquals("_id|thread_id|address|date|body|type", file.SysAppDataRows.get(0).Data);
		assertEquals(1 + "|7|555|" + (now - DAY) + "|see you¶at 8|1", file.SysAppDataRows.get(1).Data);
		assertEquals(4, backupFile("com.tordatro.calllog").SysAppDataRows.size());
		assertEquals("[SysApp BackedUp 3, SysApp BackedUp 3]", events());

		// the user's phone loses the call log and an edited text
		sms.rows.subList(1, 3).clear();
		sms.rows.get(0).put("body", "edited");
		calls.rows.clear();
		shadowOf(AppRun.app()).clearNextStartedActivities();
		// The gate holds the restore's SMS query back while the test checks the default-app
		// request and makes the app the default; the finally block opens it even if a check fails.
		sms.gate = new CountDownLatch(1);
		HitStore.clear();
		run(main, "restore");
		try {
			assertEquals(AppRun.app().getPackageName(), askedDefault());
			ShadowTelephony.ShadowSms.setDefaultSmsPackage(AppRun.app().getPackageName());
		} finally {
			sms.gate.countDown();
		}
		waitForToast("2 apps restored");
		// Each getNextStartedActivity call consumes one intent, so this reads the second request:
		// switching back to Messages.
		assertEquals("and back afterwards", "com.example.messages", askedDefault());
		assertEquals("[SysApp Restored 3, SysApp Restored 3]", events());

		// Two SMS rows: the edited one is set back, "hi" from 3 days ago is re-added with the next
		// id 4 and no thread_id, and "old one" from 10 days ago stays out.
		assertEquals(2, sms.rows.size());
		assertEquals("see you\nat 8", sms.rows.get(0).getAsString("body"));
		assertEquals("hi", sms.rows.get(1).getAsString("body"));
		assertEquals("4", sms.rows.get(1).getAsString("_id"));
		assertFalse(sms.rows.get(1).containsKey("thread_id"));
		// Two calls come back, from 2 days and 1 day ago, and the 9-day-old one does not. The
		// first gets id 4, its type reads "3", and its null name stays null under a present key.
		assertEquals(2, calls.rows.size());
		ContentValues call = calls.rows.get(0);
		assertEquals(String.valueOf(now - 2 * DAY), call.getAsString("date"));
		assertEquals("3", call.getAsString("type"));
		assertEquals("4", call.getAsString("_id"));
		assertTrue(call.containsKey("name"));
		assertNull(call.get("name"));
		// The empty name backed up as a trailing separator comes back as an empty string, not
		// null.
		assertEquals("", calls.rows.get(1).getAsString("name"));
	}

	/** The package the app last asked to make the default SMS app. */
	static String askedDefault() {
		// Fails if no activity was started, or if it was not a request to change the default SMS
		// app.
		Intent ask = shadowOf(AppRun.app()).getNextStartedActivity();
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
		return ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME);
	}

	/** The SysApp events logged: action and count. */
	static String events() {
		List<String> events = new ArrayList<>();
		// Keeps only hits whose "ec" is "SysApp", written as the "ea" action followed by the "ev"
		// count.
		for (HitStore.Hit hit : HitStore.getHits())
			if ("SysApp".equals(hit.params.get("ec")))
				events.add("SysApp " + hit.params.get("ea") + " " + hit.params.get("ev"));
		return events.toString();
	}

	/**
	 * Each of the four intents a default SMS app must handle resolves to exactly one component of
	 * this app, with its required permission.
	 */
	@Test
	public void theManifestMakesFlashBakEligibleAsDefaultSmsApp() {
		PackageManager pm = AppRun.app().getPackageManager();
		Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
		Intent wapPush = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType("application/vnd.wap.mms-message");
		Intent respond = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:555"));
		Intent compose = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555"));
		assertEquals("DummySmsReceiver android.permission.BROADCAST_SMS", component(pm.queryBroadcastReceivers(deliver, 0)));
		assertEquals("DummyMmsReceiver android.permission.BROADCAST_WAP_PUSH", component(pm.queryBroadcastReceivers(wapPush, 0)));
		assertEquals("DummyHeadlessSmsSendService android.permission.SEND_RESPOND_VIA_MESSAGE", component(pm.queryIntentServices(respond, 0)));
		assertEquals("DummyComposeSmsActivity null", component(pm.queryIntentActivities(compose, 0)));
	}

	static String component(List<ResolveInfo> found) {
		assertEquals(1, found.size());
		// Receivers and activities resolve with activityInfo, and services with serviceInfo.
		ComponentInfo info = found.get(0).activityInfo != null ? found.get(0).activityInfo : found.get(0).serviceInfo;
		String permission = info instanceof ServiceInfo ? ((ServiceInfo) info).permission : ((ActivityInfo) info).permission;
		// Keeps the simple class name after the last dot, followed by the permission, which prints
		// as "null" when none is set.
		return info.name.replaceAll(".*\\.", "") + " " + permission;
	}
}
