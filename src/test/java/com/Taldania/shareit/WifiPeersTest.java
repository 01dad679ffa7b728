/*
 * Checks, under Robolectric, that the local file list reaches peers and is recorded in Tracker's
 * shared static collections. Each setUp first calls Phone.reset, then registers one 1234-byte
 * song.mp3 under the id Bob. The tests then wait until Tracker.files fills, or check that it stays
 * or empties.
 */
package com.Taldania.shareit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class WifiPeersTest {
	/**
	 * Static and built only when still null, so the first setUp's server is kept and reused by
	 * every later test.
	 */
	static dataServer lists;
	File song;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		if (lists == null)
			lists = new dataServer();
		song = Phone.file("song.mp3", 1234);
		Tracker.filevec.add(song);
		Tracker.id = "Bob";
	}

	@Test
	public void myListReachesEveryPeerOnceWithOwnerSizeAndComments() throws Exception {
		Vector<ChatServerdata> comments = new Vector<>(List.of(new ChatServerdata("song.mp3", "nice", "10:00:00", "Carol", "127.0.0.1")));
		Tracker.myfiles_to_comments.put("song.mp3", comments);
		// the first peer does not answer; the second still gets the list
		Tracker.ipList.addAll(List.of("10.77.0.9", "127.0.0.1"));
		connectMe.newFiles();
		Phone.waitFor(() -> Tracker.files.size() == 1);
		assertEquals("song.mp3", Tracker.files.get(0).getName());
		// Entry 0 for the file is expected as the sender's address, then the owner id set in
		// setUp.
		assertArrayEquals(new String[] { "127.0.0.1", "Bob" }, Tracker.Get_from_map("song.mp3", 0));
		assertEquals(1234, (int) Tracker.Sizes.get(0));
		assertEquals("nice", Tracker.file_to_comment.get(0).get(0).comment);
		// A second send, then a fixed five-second wait, must still leave one entry, so repeated
		// lists are not added twice.
		connectMe.newFiles();
		Thread.sleep(5000);
		assertEquals(1, Tracker.files.size());
	}

	@Test
	public void parseIpFindsAPeerOnItsSubnetAndSendsItMyList() throws Exception {
		Tracker.my_ip = "127.0.0.1";
		try (ServerSocket peer = new ServerSocket(4323, 50, InetAddress.getByName("127.0.0.7"))) {
			new Client().parseIp();
			// the peer's own list server is this JVM's dataServer, which listens on every address
			Phone.waitFor(() -> Tracker.files.size() == 1);
		}
		// Only the found peer is recorded, not my_ip itself.
		assertEquals(List.of("127.0.0.7"), Tracker.ipList);
		assertEquals("song.mp3", Tracker.files.get(0).getName());
	}

	@Test
	public void desrtoryZeroForgetsThePeersAndOneKeepsThem() throws Exception {
		Tracker.ipList.add("127.0.0.1");
		connectMe.newFiles();
		Phone.waitFor(() -> Tracker.files.size() == 1);
		// Set to 1 first, so the later check for 0 shows that desrtory(0) resets it.
		Tracker.indicator = 1;
		Tracker.desrtory(1);
		assertEquals(1, Tracker.files.size());
		Tracker.desrtory(0);
		assertEquals(0, Tracker.indicator);
		assertTrue(Tracker.files.isEmpty() && Tracker.ips.isEmpty() && Tracker.user_to_file.isEmpty());
	}
}
