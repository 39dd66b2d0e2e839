/*
 * Static helpers that pick single fields out of a raw IRC line or prefix by scanning characters,
 * starting at index 1 so a leading ':' is never taken as a delimiter. They expect the leading ':'
 * of a prefix.
 */
package com.fenneza.fw3.irc;

/**
 * Tokenizer for IRC lines (prefix/command/parameter/trailing)
 *
 */
public class IrcTokens {

	/**
	 * ":bob!u@h" gives "bob"; a prefix of one character or less gives "".
	 */
	public static String nickFromPrefix(String prefix) {
		int i = 1, pos = 1;
		if (prefix.length() > 1) {
			while (i < prefix.length() && prefix.charAt(i) != '!')
				i++;
			return prefix.substring(pos, i);
		} else
			return "";
	}

	/**
	 * ":bob!u@h": '!' at 4, start 5, '@' at 6, giving "u"; with no '!' the start stays 0 and the
	 * whole prefix comes back.
	 */
	public static String userFromPrefix(String prefix) {
		int i = 1, pos = 0;
		while (i < prefix.length() && prefix.charAt(i) != '!')
			i++;
		if ((i + 1) < prefix.length())
			pos = i + 1;
		// nasel prvni vykricnik - zacatek tokenu, ted hleda konec
		while (i < prefix.length() && prefix.charAt(i) != '@')
			i++;
		return prefix.substring(pos, i);
	}

	/**
	 * ":bob!u@h": '@' at 6, start 7, scan to the end or a space, giving "h".
	 */
	public static String hostFromPrefix(String prefix) {
		int i = 1, pos = 0;
		while (i < prefix.length() && prefix.charAt(i) != '@')
			i++;
		if ((i + 1) < prefix.length())
			pos = i + 1;
		// nasel prvni zavinac - zacatek tokenu, ted hleda konec
		while (i < prefix.length() && prefix.charAt(i) != ' ')
			i++;
		return prefix.substring(pos, i);
	}

	/**
	 * ":srv 001 me :hi": first space at 4, start 5, next space at 8, giving "001"; a single-token
	 * line comes back whole.
	 */
	public static String tokenTwo(String line) {
		int i = 1, pos = 0;
		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}
		// nasel prvni token - zacatek druheho tokenu, ted hleda konec
		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		return line.substring(pos, i);
	}

	/**
	 * When the line runs out early, pos keeps the last token start found, so "a b" gives "b"
	 * rather than an empty string; tokenFour and tokenFive behave the same.
	 */
	public static String tokenThree(String line) {
		int i = 1, pos = 0;
		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}

		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}
		// nasel druhy token - zacatek tretiho tokenu, ted hleda konec
		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		return line.substring(pos, i);
	}

	public static String tokenFour(String line) {
		int i = 1, pos = 0;
		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}

		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}

		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}
		// nasel treti token - zacatek ctvrteho tokenu, ted hleda konec
		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		return line.substring(pos, i);
	}

	public static String tokenFive(String line) {
		int i = 1, pos = 0;
		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}

		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}

		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}

		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		if ((i + 1) < line.length()) {
			i++;
			pos = i;
		}
		// nasel ctvrty token - zacatek pateho tokenu, ted hleda konec
		while (i < line.length() && line.charAt(i) != ' ')
			i++;
		return line.substring(pos, i);
	}

	/**
	 * ":n!u@h PRIVMSG #c :hello" gives "hello"; no later colon gives "", and a colon as last
	 * character gives ":".
	 */
	public static String textAfterColon(String line) {
		int i = 1;
		while (i < line.length() && line.charAt(i) != ':')
			i++;
		if ((i + 1) < line.length()) {
			i++;
		}
		return line.substring(i);
	}
}
