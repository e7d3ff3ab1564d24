/*
 * Splits a status line into an okhttp3 Protocol, a three-digit code and an optional reason phrase;
 * toString rebuilds the same layout.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Protocol;

/** An HTTP response status line like "HTTP/1.1 200 OK". */
public final class StatusLine {
  /** Numeric status code, 307: Temporary Redirect. */
  public final int code;
  public final Protocol protocol;
  /** Reason phrase, for example "OK", "Not Found", "Temporary Redirect". */
  public final String message;

  public StatusLine(Protocol protocol, int code, String message) {
    this.protocol = protocol;
    this.code = code;
    this.message = message;
  }

  public static StatusLine parse(String statusLine) throws IOException {
    // H T T P / 1 . 1   2 0 0   T e m p o r a r y   R e d i r e c t
    // 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0
    Protocol protocol;
    int codeStart;
    if (statusLine.startsWith(StringDecryptor._se_v1("").intern())) {
      // In this branch the version token fills indexes 0–7, so index 7 holds the minor version
      // digit, index 8 must be a space, and the code starts at 9.
      if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
        throw new ProtocolException(StringDecryptor._se_v1("").intern() + statusLine);
      }
      int httpMinorVersion = statusLine.charAt(7) - '0';
      codeStart = 9;
      // Only minor versions 0 and 1 are accepted; a digit such as 2 is rejected.
      if (httpMinorVersion == 0) {
        protocol = Protocol.HTTP_1_0;
      } else if (httpMinorVersion == 1) {
        protocol = Protocol.HTTP_1_1;
      } else {
        throw new ProtocolException(StringDecryptor._se_v1("").intern() + statusLine);
      }
    } else if (statusLine.startsWith(StringDecryptor._se_v1("").intern())) {
      // The other accepted prefix has no version, so the code starts at index 4 and the protocol
      // is taken to be HTTP_1_0.
      codeStart = 4;
      protocol = Protocol.HTTP_1_0;
    } else {
      throw new ProtocolException(StringDecryptor._se_v1("").intern() + statusLine);
    }

    // Three characters must be present for the code; with codeStart 9, the line needs a length of
    // at least 12.
    if (statusLine.length() < codeStart + 3) {
      throw new ProtocolException(StringDecryptor._se_v1("").intern() + statusLine);
    }
    int code;
    try {
      // Exactly three characters are parsed, and a non-numeric value becomes a ProtocolException.
      code = Integer.parseInt(statusLine.substring(codeStart, codeStart + 3));
    } catch (NumberFormatException e) {
      throw new ProtocolException(StringDecryptor._se_v1("").intern() + statusLine);
    }

    // The message stays empty when the line ends right after the code.
    String message = "";
    if (statusLine.length() > codeStart + 3) {
      // Any text after the code must be separated by a space, so "200OK" is rejected.
      if (statusLine.charAt(codeStart + 3) != ' ') {
        throw new ProtocolException(StringDecryptor._se_v1("").intern() + statusLine);
      }
      // For "HTTP/1.1 307 Temporary Redirect", codeStart is 9 and the message is taken from index
      // 13: "Temporary Redirect".
      message = statusLine.substring(codeStart + 4);
    }

    return new StatusLine(protocol, code, message);
  }

  @Override public String toString() {
    StringBuilder result = new StringBuilder();
    // Any protocol other than HTTP_1_0 is printed with the second prefix.
    result.append(protocol == Protocol.HTTP_1_0 ? StringDecryptor._se_v1("").intern() : StringDecryptor._se_v1("").intern());
    result.append(' ');
    result.append(code);
    // parse never produces a null message, so an empty message still adds a trailing space.
    if (message != null) {
      result.append(' ').append(message);
    }
    return result.toString();
  }
}
