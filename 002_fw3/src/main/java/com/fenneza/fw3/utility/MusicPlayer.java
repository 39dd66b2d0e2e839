/*
 * Plays the theme's music files as a playlist. The constructor scans the theme's music folder for
 * files whose names end in "ogg", picks the track whose path equals the given theme string (or a
 * random one if none does), and starts it. handleAction maps the ACTION_ ids onto the public
 * methods. Those methods act on the one loaded Music object and report changes as bottom messages
 * on the Hud. Changing track stops the current Music and builds a new one through
 * playCurrentTrack. The static playbackEnabled flag, shared by every instance, decides whether a
 * newly loaded track starts playing.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.hud.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.SneakyThrows;

import org.newdawn.slick.Color;
import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.Log;

public class MusicPlayer {

	// those constants aim to make action ids human readable 
	public static final int ACTION_TOGGLE = 0;
	public static final int ACTION_PAUSE = 1;
	public static final int ACTION_NEXT = 2;
	public static final int ACTION_PREVIOUS = 3;
	public static final int ACTION_VOLUME_DOWN = 4;
	public static final int ACTION_VOLUME_UP = 5;

	/**
	 * Set only by playCurrentTrack after its non-empty playlist check, so while it is non-null the
	 * playlist holds at least one entry and the index wrap in nextTrack and previousTrack stays in
	 * range.
	 */
	private Music music;

	/**
	 * paths of the available music files
	 */
	private List playlist;
	private int trackIndex = 0;

	// used to display informations about loaded track
	private Hud hud;

	/**
	 * Static, so a stop through togglePlayback carries over to tracks loaded later and to other
	 * MusicPlayer instances; togglePause and stopPlayback leave it unchanged.
	 */
	private static boolean playbackEnabled = true;

	/**
	 * SneakyThrows lets the checked Exception for a null Hud leave the constructor without a
	 * throws clause; scanPlaylist must run before selectTrack and playCurrentTrack, which both
	 * read the list.
	 */
	@SneakyThrows
	public MusicPlayer(String theme, Hud hud) {
		if (hud == null) {
			throw new Exception("HUD is null !");
		}
		this.hud = hud;
		playlist = scanPlaylist();
		selectTrack(theme);
		playCurrentTrack();
	}

	/**
	 * manage various music player actions
	 * 
	 * @param actionId
	 *            {@link #ACTION_TOGGLE} or {@link #ACTION_PAUSE} or {@link #ACTION_NEXT} or
	 *            {@link #ACTION_PREVIOUS} or {@link #ACTION_VOLUME_DOWN} or {@link #ACTION_VOLUME_UP}
	 */
	public void handleAction(int actionId) {
		// Ids outside the six constants match no case and do nothing.
		switch (actionId) {
			case ACTION_TOGGLE:
				togglePlayback();
				break;
			case ACTION_PAUSE:
				togglePause();
				break;
			case ACTION_NEXT:
				nextTrack();
				break;
			case ACTION_PREVIOUS:
				previousTrack();
				break;
			case ACTION_VOLUME_DOWN:
				decreaseVolume();
				break;
			case ACTION_VOLUME_UP:
				increaseVolume();
				break;
		}

	}

	/**
	 * Stop or restart the music player
	 */
	public void togglePlayback() {
		if (music == null) {
			return;
		}

		if (music.playing()) {
			music.stop();
			playbackEnabled = false;

			Message message = new Message("stop", 14000, new Color(255, 255, 255, 0xff));
			hud.addBottomMessage(message);
		} else {
			music.play();
			playbackEnabled = true;

			Message message = new Message("play", 14000, new Color(255, 255, 255, 0xff));
			hud.addBottomMessage(message);
		}
	}

	/**
	 * Stop the music player
	 */
	public void stopPlayback() {
		if (music == null) {
			return;
		}
		music.stop();
	}

	/**
	 * Pause or resume the music player
	 */
	public void togglePause() {
		if (music == null) {
			return;
		}
		if (music.playing()) {
			music.pause();

			Message message = new Message("pause", 14000, new Color(255, 255, 255, 0xff));
			hud.addBottomMessage(message);

		} else {
			music.resume();

			Message message = new Message("resume", 14000, new Color(255, 255, 255, 0xff));
			hud.addBottomMessage(message);
		}
	}

	/**
	 * go to the next track
	 */
	public String nextTrack() {
		if (music == null) {
			return "";
		}
		music.stop();
		// Wraps past the end: with three tracks, index 2 goes back to 0.
		trackIndex++;
		if (trackIndex >= playlist.size()) {
			trackIndex = 0;
		}

		return playCurrentTrack();
	}

	/**
	 * go to the previous track
	 */
	public String previousTrack() {
		if (music == null) {
			return "";
		}
		music.stop();
		// With three tracks, index 0 wraps to 2.
		trackIndex--;
		if (trackIndex < 0) {
			trackIndex = playlist.size() - 1;
		}

		return playCurrentTrack();
	}

	/**
	 * increase Volume by 0.1
	 */
	public void increaseVolume() {
		if (music == null) {
			return;
		}
		float volFloat = music.getVolume();
		// The cast truncates, so a volume of 0.75 becomes 7, then 8, giving 0.8; the result is
		// clamped to tenths between 0.0 and 1.0.
		int vol = (int) (volFloat * 10);
		vol++;
		if (vol > 10) {
			vol = 10;
		}
		float newVolFloat = vol / 10.0f;
		// playCurrentTrack sets the volume again from musicVolume when it starts the next track,
		// so this change lasts only for the current Music.
		music.setVolume(newVolFloat);
	}

	/**
	 * decrease Volume by 0.1
	 */
	public void decreaseVolume() {
		if (music == null) {
			return;
		}
		float volFloat = music.getVolume();
		// Same truncation as increaseVolume, stepping down one tenth and stopping at 0.0.
		int vol = (int) (volFloat * 10);
		vol--;
		if (vol < 0) {
			vol = 0;
		}
		float newVolFloat = vol / 10.0f;
		music.setVolume(newVolFloat);
	}

	/**
	 * start playing current track
	 */
	private String playCurrentTrack() {
		String currentTrack = "";
		if (playlist.isEmpty()) {
			return currentTrack;
		}
		// A null entry yields an empty name and leaves the current Music in place.
		if (playlist.get(trackIndex) == null) {
			return currentTrack;
		}
		currentTrack = (String) playlist.get(trackIndex);
		try {
			// The second argument is Slick's streaming hint; if loading throws, music keeps the
			// value it held before.
			music = new Music((String) playlist.get(trackIndex), true);
		} catch (SlickException e) {
			Log.error("Could not load music : " + playlist.get(trackIndex), e);
		}

		if (music != null) {
			// With playback disabled the track is still loaded but not started, so togglePlayback
			// can start it later.
			if (playbackEnabled) {
				music.play();
				// Volume is set after play() and derived from musicVolume: a value of 7 gives
				// 0.7.
				music.setVolume(FW3GameContainer.musicVolume / 10.0f);

				Message message = new Message(currentTrack, 14000, new Color(255, 255, 255, 0xff));
				hud.addBottomMessage(message);
			}
		}
		return currentTrack;
	}

	/**
	 * select track index
	 */
	private void selectTrack(String selectedTrack) {
		if (playlist.isEmpty()) {
			return;
		}
		// indexOf compares with equals, so the theme must match a full scanned path as produced by
		// File.getPath; otherwise a random index from 0 to size-1 is used.
		int trackId = playlist.indexOf(selectedTrack);
		if (trackId > -1) {
			trackIndex = trackId;
		} else {
			Random rand = new Random();
			trackIndex = rand.nextInt(playlist.size());
		}
	}

	/**
	 * scan local music files
	 */
	private List scanPlaylist() {
		List scanlist = new ArrayList();
		try {
			// A missing folder makes listFiles return null, which gives an empty playlist, so
			// music stays null and every action returns early.
			File[] sameRaceUnitsFiles = new File("data/mods/" + FW3GameContainer.themeName + "/music/").listFiles();
			if (sameRaceUnitsFiles == null) {
				return scanlist;
			}

			for (int i = 0; i < sameRaceUnitsFiles.length; i++) {
				// Only the name's ending is checked, case-sensitively, and the playlist order is
				// whatever order listFiles returns.
				if (sameRaceUnitsFiles[i].getName().endsWith("ogg")) {
					scanlist.add(sameRaceUnitsFiles[i].getPath());
				}
			}

		} catch (Exception e) {
			Log.error("error during playlist init : ", e);
		}
		Log.info("music : " + scanlist);
		return scanlist;
	}
}
