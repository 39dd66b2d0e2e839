/*
 * Checks the login screen's refusals and the profile file that the game (FileStorage) and the
 * launcher (FileUtil) write, without opening a window. Each test works on profiles under
 * data/config named from a nanoTime suffix, and removeProfiles deletes both the game file and the
 * "L" launcher file after every test. submit builds a LoginState's widgets, fills its fields
 * through reflection and reads back the message its submitLogin leaves. Stored passwords are
 * compared through DesEncrypter2.matches, because each profile gets its own random salt.
 */
package com.fenneza.fw3.lobby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.io.FileUtil;
import com.fenneza.fw3.parser.FileStorage;
import com.fenneza.fw3.utility.DesEncrypter2;

import de.matthiasmann.twl.EditField;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** the login rules and the profile file, without a window */
public class FrontLoginRulesTest {

	/**
	 * JUnit makes a new instance for each test method, so every test gets its own profile name.
	 */
	private final String name = "frontrules" + System.nanoTime();

	@AfterEach
	public void removeProfiles() {
		// File.delete returns false for a file that was never made, so tests that write no profile
		// need no special case.
		new File("data/config/" + name + ".dat").delete();
		new File("data/config/" + name + "L.dat").delete();
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
	 */
	static Object get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	/** the login screen's widgets, the fields filled in, then its submit */
	static String submit(String user, String password) throws Exception {
		LoginState login = new LoginState();
		login.getRootPane();
		((EditField) get(login, "usernameField")).setText(user);
		((EditField) get(login, "passwordField")).setText(password);
		login.submitLogin();
		return (String) get(login, "message");
	}

	@Test
	public void aWrongPasswordIsRefusedWithItsMessage() throws Exception {
		FileStorage.createUserFile(name, "right");
		// Cleared first, so the check below shows that a refused login leaves no player name set.
		FW3GameContainer.playerName = "";
		assertEquals(LoginState.wrongPasswordText.translate(), submit(name, "wrong"));
		assertEquals("", FW3GameContainer.playerName);
	}

	@Test
	public void anEmptyNameOrPasswordIsRefusedAndMakesNoProfile() throws Exception {
		assertEquals(LoginState.userNotEnteredText.translate(), submit("", "pw"));
		// The name is filled in here and only the password is empty; the check after it shows that
		// neither refusal created a profile.
		assertEquals(LoginState.passwordNotEnteredText.translate(), submit(name, ""));
		assertFalse(FileStorage.userFileExists(name));
	}

	@Test
	public void gameAndLauncherStoreTheSameOneLineSaltedPasswordDigest() throws Exception {
		FileStorage.createUserFile(name, "pass word");
		FileUtil.createUserFile(name + "L", "pass word");
		String stored = FileStorage.loadUserProfile(name).getPassword();
		String launcher = FileStorage.loadUserProfile(name + "L").getPassword();
		// each profile has its own salt, so the same password is stored differently
		assertFalse(stored.equals(launcher));
		assertTrue(DesEncrypter2.matches("pass word", stored));
		assertTrue(DesEncrypter2.matches("pass word", launcher));
		assertFalse(DesEncrypter2.matches("pass word2", stored));
		List<String> lines = Files.readAllLines(new File("data/config/" + name + ".dat").toPath());
		// The file holds exactly two lines, the name and the salted digest, and not the plain
		// password.
		assertEquals(List.of("name:" + name, "password:" + stored), lines);
		assertTrue(FileStorage.userFileExists(name + "L"));
	}
}
