/*
 * Returns the part of a string after its last '.', or the whole string when it has no '.', through
 * one static helper added to the inherited string functions.
 */
package app.text;

import app.internal.NullChecks;

public abstract class StringHelper extends StringFunctions {
  public static String substringAfterLast(String substringAfterLast) {
    NullChecks.checkParameter(substringAfterLast, "<this>");
    NullChecks.checkParameter(substringAfterLast, "missingDelimiterValue");
    // Searching from length - 1 covers the whole string: for "a.b.c" the index is 3 and the result
    // is "c", and an empty string gives -1 and is returned unchanged.
    final var index = substringAfterLast.lastIndexOf('.', substringAfterLast.length() - 1);
    if (index == -1) {
      return substringAfterLast;
    } else {
      final var invoke = substringAfterLast.substring(index + 1, substringAfterLast.length());
      NullChecks.checkExpressionValue(invoke, "this as java.lang.String…ing(startIndex, endIndex)");
      return invoke;
    }
  }
}
