/*
 * Builds a Hud with a new BattleState and loads HUD XML into it, checking where the shipped
 * default profile places each panel and which images it uses. It also checks that entries inside a
 * large block replace the base ones only at a wider display width. The static display width is
 * changed for that test and restored afterwards.
 */
package com.fenneza.fw3.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.utility.hud.Hud;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The HUD profile shipped with the mod, read by HudConfigHandler onto the panels.
 */
public class HudConfigTest {

	/**
	 * The shipped default profile folder, used both to load hud.xml and to build the expected
	 * image paths.
	 */
	private static final String DIR = "data/mods/Star Trek/hud/default/";

	@Test
	void theShippedProfilePlacesEveryPanel() throws Exception {
		// Only the BattleState argument is given; the two others are null.
		Hud hud = new Hud(null, new BattleState(), null);
		hud.loadXml(DIR + "hud.xml");

		// Values as the shipped hud.xml sets them, including a main panel width of 0.
		assertEquals(64, hud.getMainPanel().getXPosition());
		assertEquals(64, hud.getMainPanel().getYPosition());
		assertEquals(0, hud.getMainPanel().getWidth());
		assertEquals(128, hud.getMainPanel().getHeight());
		// Image names from the profile come back resolved against the profile folder.
		assertEquals(DIR + "tactical.png", hud.getStatusPanel().getBackgroundPath());
		assertEquals(256, hud.getStatusPanel().getPanelX());
		assertEquals(128, hud.getStatusPanel().getPanelY());
		assertEquals(8, hud.getStatusPanel().getPaddingBottom());
		assertEquals(DIR + "weapons.png", hud.getRadarPanel().getWeaponSheetName());
		assertEquals(20, hud.getRadarPanel().getTopPadding());
		// The target info panel's values appear here as the alert panel's name and nation widths,
		// both 236.
		assertEquals(236, hud.getAlertPanel().getNameWidth());
		assertEquals(236, hud.getAlertPanel().getNationWidth());
		assertEquals(DIR + "statusBar.png", hud.getCompass().getImagePath());
		assertEquals(DIR + "target.png", hud.getTargetImagePath());
		assertEquals(DIR + "allied.png", hud.getAlliedImagePath());
		assertEquals(DIR + "pointer.png", hud.getPointerImagePath());
	}

	@Test
	void largeEntriesApplyOnlyOnWideDisplays() throws Exception {
		File xml = File.createTempFile("hud", ".xml");
		xml.deleteOnExit();
		// The base classMaxWidth is 100, and the large block gives 300.
		Files.write(xml.toPath(), ("<hud><targetInfoPanel><classMaxWidth>100</classMaxWidth>"
				+ "<large><classMaxWidth>300</classMaxWidth></large></targetInfoPanel></hud>").getBytes("UTF-8"));
		// The static width is saved and restored in finally so later tests see the original value.
		int width = FW3GameContainer.displayWidth;
		try {
			Hud hud = new Hud(null, new BattleState(), null);
			hud.loadXml(xml.getPath());
			// At the current display width the base entry of 100 applies.
			assertEquals(100, hud.getAlertPanel().getNameWidth());

			FW3GameContainer.displayWidth = 1600;
			// A new Hud is loaded because the choice between entries is made at load time, here
			// with width 1600.
			hud = new Hud(null, new BattleState(), null);
			hud.loadXml(xml.getPath());
			assertEquals(300, hud.getAlertPanel().getNameWidth());
		} finally {
			FW3GameContainer.displayWidth = width;
		}
	}
}
