/*
 * Drives MultiPlayer, DeviceListActivity and Results over Robolectric's Bluetooth shadows, with
 * the test thread acting as the other phone. The helper chain runs open, then hostConnected, then
 * readyToPlay: it brings a game to the point where the host may fire. sent and peerSends wait on
 * the shadow socket's streams because the app reads and writes on its own threads. The fields
 * link, game and the games list are shared by all helpers and reset or filled for each test.
 */
package com.prilaren.battleships.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth games, with Robolectric's Bluetooth shadows as the radio and the test as the other
 * phone: what the test writes to the link, the app reads, and the other way round.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothGameTest.ListeningAdapter.class)
public class BluetoothGameTest {
	/** Keeps the server socket the host listens on, so that the other phone can connect to it. */
	@Implements(BluetoothAdapter.class)
	public static class ListeningAdapter extends ShadowBluetoothAdapter {
		/**
		 * Volatile because the app's accepting thread writes it, while the test thread polls it in
		 * Screens.waitFor.
		 */
		static volatile BluetoothServerSocket listening;

		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			// Keeps the real shadow server socket so the test can later call deviceConnected on
			// it.
			listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
			return listening;
		}
	}

	/**
	 * Every game controller opened, so that closeLinks can destroy each one after the test.
	 */
	private final List<ActivityController<MultiPlayer>> games = new ArrayList<ActivityController<MultiPlayer>>();
	private BluetoothAdapter adapter;
	private BluetoothDevice peer;
	private LocalPlay menu;
	private MultiPlayer game;
	private BluetoothSocket link;

	@Before
	public void setUp() {
		Screens.reset();
		// Cleared so hostConnected waits for this test's server socket and not one left from an
		// earlier test.
		ListeningAdapter.listening = null;
		SqlWorker.setLocalUser(RuntimeEnvironment.getApplication(), "Ana");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "Ana").commit();
		adapter = BluetoothAdapter.getDefaultAdapter();
		// The remote device the test plays as, used both for the link and for the device list
		// entries.
		peer = adapter.getRemoteDevice("11:22:33:44:55:66");
		shadowOf(peer).setName("Bob's phone");
		menu = Robolectric.setupActivity(LocalPlay.class);
	}

	@After
	public void closeLinks() {
		for (ActivityController<MultiPlayer> controller : games)
			controller.destroy();
	}

	private MultiPlayer open(int button) {
		menu.findViewById(button).performClick();
		// Builds the game from the Intent the menu button started, so its extras are the ones the
		// menu set.
		ActivityController<MultiPlayer> controller = Robolectric.buildActivity(MultiPlayer.class, shadowOf(menu).getNextStartedActivity());
		games.add(controller);
		game = controller.setup().visible().get();
		Screens.idle();
		return game;
	}

	/** Creates a game, and the other phone connects to it. */
	private void hostConnected() {
		// With the adapter enabled, the game goes straight to listening instead of asking to turn
		// Bluetooth on, as the disabled case in
		// hostWithBluetoothOffAsksToEnableItAndARefusalCloses does.
		shadowOf(adapter).setEnabled(true);
		open(R.id.buttonCreate);
		Screens.waitFor("the host to listen", () -> ListeningAdapter.listening != null);
		// deviceConnected gives the socket that the host's accept returns; from then on, its
		// shadow's sink and feeder are the other phone's ends of the link.
		link = shadowOf(ListeningAdapter.listening).deviceConnected(peer);
		// The test expects the host to send a name message, tagged "4" with the local user name,
		// as soon as the link is made.
		assertEquals("4Ana", sent());
	}

	/** Both phones have swapped names and fleets: the host fires first. */
	private void readyToPlay() throws IOException {
		hostConnected();
		peerSends("4Bob");
		Screens.waitFor("the peer's name", () -> game.tvP2Name.getText().toString().equals("Bob"));
		Screens.deploy(game, game.p1);
		game.bStart.performClick();
		// After Start, the test expects "6" followed by the local fleet from getDroids. Until the
		// peer's fleet arrives, the bar shows and Fire stays disabled.
		assertEquals("6" + game.p1.getDroids(), sent());
		assertEquals(View.VISIBLE, game.pBar.getVisibility());
		assertFalse(game.bFire.isEnabled());
		// One at (9,0), Two and Three along the last row, Four down the right side
		peerSends("690110;09211;59312;93403;");
		Screens.waitFor("the peer's fleet", () -> game.pBar.getVisibility() != View.VISIBLE);
		assertTrue(game.bFire.isEnabled());
		assertEquals(View.VISIBLE, game.bFire.getVisibility());
	}

	/** What the app has sent to the other phone, waiting for it to come. */
	private String sent() {
		// The sink receives every byte the app writes. The wait ends once at least one byte has
		// arrived, and everything available then is taken as one message.
		InputStream in = shadowOf(link).getOutputStreamSink();
		Screens.waitFor("the app to send", () -> available(in) > 0);
		byte[] bytes = new byte[available(in)];
		try {
			in.read(bytes);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return new String(bytes);
	}

	private static int available(InputStream in) {
		try {
			return in.available();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The other phone sends a message, which the app reads whole before anything else comes. */
	private void peerSends(String message) throws IOException {
		// The feeder writes into the stream that the app's reading thread reads. The wait ends
		// when that thread has drained it, so later assertions see the message handled.
		OutputStream out = shadowOf(link).getInputStreamFeeder();
		out.write(message.getBytes());
		out.flush();
		InputStream read = link.getInputStream();
		Screens.waitFor("the app to read", () -> available(read) == 0);
	}

	/**
	 * A shot is tapped on the enemy board and then fired. The test expects "7" followed by X and
	 * Y, a result toast, and Fire disabled until the peer answers.
	 */
	private void fire(int X, int Y, int message) {
		Screens.tap(game, game.p2, X, Y);
		game.bFire.performClick();
		assertEquals("7" + X + Y, sent());
		assertEquals(game.getString(message), ShadowToast.getTextOfLatestToast());
		assertFalse(game.bFire.isEnabled());
	}

	private void peerFires(int X, int Y) throws IOException {
		peerSends("7" + X + Y);
		// Fire turns enabled again once the app has handled the peer's shot and it is the local
		// player's turn.
		Screens.waitFor("the peer's shot", () -> game.bFire.isEnabled());
	}

	@Test
	public void hostWithBluetoothOffAsksToEnableItAndARefusalCloses() {
		// The adapter is never enabled in this test, so the game first asks to turn Bluetooth on;
		// refusing it shows a toast and finishes the game.
		open(R.id.buttonCreate);
		ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		shadowOf(game).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		assertEquals(game.getString(R.string.bluetooth_not_enabled), ShadowToast.getTextOfLatestToast());
		assertTrue(game.isFinishing());
	}

	@Test
	public void hostIsFoundPlaysAGameOverTheLinkAndStoresTheResult() throws IOException {
		readyToPlay();
		Intent discoverable = shadowOf(game).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		// The host asks to be discoverable for 300 seconds.
		assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

		// (9,0) holds the peer's one-cell droid, so the first shot sinks it.
		fire(9, 0, R.string.destroyed);
		peerFires(0, 0);
		assertEquals(1, game.p1.getHitToMeCount());
		// The peer's shot and the ring of the One it sank
		assertEquals(4, game.p2.getShootToEnemyCount());
		// These are the remaining nine cells of the peer's fleet. Indexes 1, 4 and 8 are the last
		// cells of the two-cell, three-cell and four-cell droids, so those shots sink.
		int[][] rest = { { 0, 9 }, { 1, 9 }, { 5, 9 }, { 6, 9 }, { 7, 9 }, { 9, 3 }, { 9, 4 }, { 9, 5 }, { 9, 6 } };
		int[] sinks = { 1, 4, 8 };
		for (int i = 0; i < rest.length; i++) {
			boolean sink = i == sinks[0] || i == sinks[1] || i == sinks[2];
			fire(rest[i][0], rest[i][1], sink ? R.string.destroyed : R.string.touched);
			// The peer answers every shot except the last: that shot sinks the whole fleet and
			// ends the game. The peer fires eight more times, at (i,6).
			if (i < rest.length - 1)
				peerFires(i, 6);
		}

		assertEquals(1, (int) SqlWorker.getBluetoothResults(game, true));
		assertEquals(1, (int) SqlWorker.getUserRuns(game).get("maxBluetoothRun"));
		Intent results = shadowOf(game).getNextStartedActivity();
		assertEquals(Results.class.getName(), results.getComponent().getClassName());
		assertEquals(game.getString(R.string.victory), results.getStringExtra("victory"));
		assertEquals("Bob", results.getStringExtra("p2Name"));
		// The first peer shot left 4 on the count, and the eight later shots add one each: 4 + 8 =
		// 12.
		assertEquals(12, results.getIntExtra("p2ShootToEnemyCount", 0));
	}

	@Test
	public void resultsChatsOverTheSameLink() throws IOException {
		readyToPlay();
		// Results reuses the game's link, so lines typed there travel over the same socket.
		game.startResults();
		Results results = Robolectric.buildActivity(Results.class, shadowOf(game).getNextStartedActivity()).setup().visible().get();
		assertEquals(View.VISIBLE, results.findViewById(R.id.chat).getVisibility());
		EditText line = results.findViewById(R.id.edit_text_out);
		ListView chat = results.findViewById(R.id.in);

		line.setText("hello");
		results.findViewById(R.id.button_send).performClick();
		// Chat lines are expected with a "3" tag.
		assertEquals("3hello", sent());
		Screens.waitFor("the line shown", () -> chat.getCount() == 1);
		assertEquals(results.getString(R.string.me) + ":  hello", chat.getItemAtPosition(0));
		assertEquals("", line.getText().toString());

		// The text field was cleared by the previous send, so this click must write nothing to the
		// link.
		results.findViewById(R.id.button_send).performClick();
		Screens.idle();
		assertEquals(0, available(shadowOf(link).getOutputStreamSink()));

		peerSends("3hi Ana");
		Screens.waitFor("the peer's line", () -> chat.getCount() == 2);
		assertEquals("Bob:  hi Ana", chat.getItemAtPosition(1));

		// Closing the feeder makes the app's read reach end of stream, which drops the service to
		// state 0, no connection.
		shadowOf(link).getInputStreamFeeder().close();
		Screens.waitFor("the link to go", () -> game.connector.getState() == 0);
		line.setText("still there?");
		results.findViewById(R.id.button_send).performClick();
		assertEquals(results.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void joinPicksAPairedDeviceFromTheListAndConnects() throws IOException {
		shadowOf(adapter).setEnabled(true);
		// One bonded device, so the paired list shows it first.
		shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
		open(R.id.buttonJoin);
		ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());

		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().visible().get();
		ListView paired = devices.findViewById(R.id.paired_devices);
		assertEquals("Bob's phone\n11:22:33:44:55:66", paired.getItemAtPosition(0));
		// The click needs the row view because the listener reads the address from the row's text.
		paired.performItemClick(paired.getChildAt(0), 0, 0);
		assertTrue(devices.isFinishing());
		Intent address = shadowOf(devices).getResultIntent();
		assertEquals("11:22:33:44:55:66", address.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));

		// Hands the picked address back to the game as the device list's result, which starts the
		// join.
		shadowOf(game).receiveResult(pick.intent, shadowOf(devices).getResultCode(), address);
		// The test reads the app's first message from this socket, so from here on it serves as
		// the other phone's end of the link.
		link = peer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		assertEquals("4Ana", sent());
		peerSends("4Bob");
		Screens.waitFor("the peer's name", () -> game.tvP2Name.getText().toString().equals("Bob"));
	}

	@Test
	public void deviceListSaysWhenNoneArePairedAndScanFindsOthers() {
		shadowOf(adapter).setEnabled(true);
		// No bonded devices are set, so the paired list holds only its placeholder line.
		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
		ListView paired = devices.findViewById(R.id.paired_devices);
		assertEquals(devices.getString(R.string.none_paired), paired.getItemAtPosition(0));

		devices.findViewById(R.id.button_scan).performClick();
		assertTrue(adapter.isDiscovering());
		assertEquals(devices.getString(R.string.scanning), devices.getTitle().toString());
		assertEquals(View.GONE, devices.findViewById(R.id.button_scan).getVisibility());
		// The peer is not bonded here, so the receiver adds it to the found list.
		devices.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
		devices.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Screens.idle();
		ListView found = devices.findViewById(R.id.new_devices);
		assertEquals(1, found.getCount());
		assertEquals("Bob's phone\n11:22:33:44:55:66", found.getItemAtPosition(0));
		assertEquals(devices.getString(R.string.select_device), devices.getTitle().toString());
	}

	@Test
	public void aShotOffTheBoardIsIgnoredAndAnUnreadableFleetClosesTheGame() throws IOException {
		readyToPlay();
		// A shot message that the test name describes as off the board. The name message after it
		// serves as a marker: once the new name shows, the shot has been read and handled.
		peerSends("7912");
		// A name after it: once it shows, the shot has been handled
		peerSends("4Bob2");
		Screens.waitFor("the peer's new name", () -> game.tvP2Name.getText().toString().equals("Bob2"));
		// Neither board counts the ignored shot, and Fire stays enabled.
		assertEquals(0, game.p2.getShootToEnemyCount());
		assertEquals(0, game.p1.getHitToMeCount());
		assertTrue(game.bFire.isEnabled());

		// A fleet message the game cannot read closes the game and drops the link.
		peerSends("6not a fleet");
		Screens.waitFor("the game to close", () -> game.isFinishing());
		assertEquals(0, game.connector.getState());
	}

	@Test
	public void aLostLinkReachesTheScreen() throws IOException {
		hostConnected();
		// Ending the read from the peer side must surface as the lost-connection toast.
		shadowOf(link).getInputStreamFeeder().close();
		Screens.waitFor("the toast", () -> game.getString(R.string.device_connection_was_lost).equals(ShadowToast.getTextOfLatestToast()));
	}
}
