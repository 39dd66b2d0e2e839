package com.fenneza.fw3.irc;

/**
 * Parser for IRC messages from server
 *
 * Parsuje prijatou radku do objektu, stavba:
 *
 * message    =  [ prefix SPACE ] command [ params ] crlf
 * prefix     =  servername / ( nickname [ [ "!" user ] "@" host ] )
 * command    =  1*letter / 3digit
 * params     =  *14( SPACE middle ) [ SPACE ":" trailing ]
 *			=/ 14( SPACE middle ) [ SPACE [ ":" ] trailing ]
 *
 * nospcrlfcl =  any octet except NUL, CR, LF, " " and ":"
 * middle     =  nospcrlfcl *( ":" / nospcrlfcl )
 * trailing   =  *( ":" / " " / nospcrlfcl )
 *
 * SPACE      =  %x20        ; space character
 * crlf       =  %x0D %x0A   ; "carriage return" "linefeed"
 */
public class IrcParser
{
	/**
	 * Splits one raw line into prefix, command, first parameter and trailing; fields not present
	 * keep IrcMessage's "" defaults.
	 */
	public static IrcMessage parse(String line)
	{
		IrcMessage currentLine = new IrcMessage();

		int lineLength = line.length();
		int prefixEndPos = -1;
		if (line.startsWith(":"))
		{
			// A prefix with no following space makes indexOf return -1 and substring throw.
			prefixEndPos = line.indexOf(" ");
			currentLine.setPrefix(line.substring(1, prefixEndPos));

			int pos = currentLine.getPrefix().indexOf("!");
			// The nick is set only when the prefix contains '!', so server prefixes leave userNick
			// empty.
			if (pos > 0)
			{
				currentLine.setUserNick(currentLine.getPrefix().substring(0, pos));
			}
		}

		// The first " :" starts the trailing part; a " :" inside the prefix would be taken
		// instead.
		int trailingStartPos = line.indexOf(" :");
		int endPos  = 0;
		if (trailingStartPos >= 0)
		{
			currentLine.setTrailing(line.substring(trailingStartPos + 2));
			endPos = trailingStartPos;
		} else {
			endPos = lineLength;
		}

		// prefixEndPos is -1 without a prefix, so the slice then starts at 0. Only the first
		// middle parameter is kept; later ones are dropped.
		String[] token = line.substring(prefixEndPos + 1, endPos).split(" ");
		if (token.length > 0)
			currentLine.setCommand(token[0]);
		if (token.length > 1)
			currentLine.setParameters(token[1]);

		return currentLine;
	}
}
