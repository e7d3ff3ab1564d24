/*
 * A message model for type 4105 whose one-letter methods get and set seven fields;
 * CommandMessageParser fills four of the strings and both ints from Intent extras.
 */
package com.heytap.mcssdk.c;

import apkmanager.stringen.v1.StringDecryptor;

import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

public class CommandMessage extends BaseMode {
  private static final String a = "";
  
  private String b;
  
  private String c;
  
  private String d;
  
  private String e;
  
  private int f;
  
  private String g;
  
  private String i;
  
  /**
   * Stays -2 until b(int) sets it.
   */
  private int h = -2;
  
  // Appends every element followed by a separator
  public static <T> String a(List<T> list) {
    // The last element is also followed by the separator, and an empty list gives an empty string.
    StringBuilder builder = new StringBuilder();
    for (T item : list) {
      builder.append(item);
      builder.append(StringDecryptor._se_v1("").intern());
    } 
    return builder.toString();
  }
  
  public String a() {
    return this.b;
  }
  
  /**
   * a(int) and b(int) set f and h; the String overloads a through f set b, c, d, e, g and i
   * respectively.
   */
  public void a(int value) {
    this.f = value;
  }
  
  public void a(String value) {
    this.b = value;
  }
  
  public String b() {
    return this.c;
  }
  
  public void b(int value) {
    this.h = value;
  }
  
  public void b(String value) {
    this.c = value;
  }
  
  public String c() {
    return this.d;
  }
  
  public void c(String value) {
    this.d = value;
  }
  
  public String d() {
    return this.e;
  }
  
  public void d(String value) {
    this.e = value;
  }
  
  public int e() {
    return this.f;
  }
  
  public void e(String value) {
    this.g = value;
  }
  
  public String f() {
    return this.g;
  }
  
  public void f(String value) {
    this.i = value;
  }
  
  public int g() {
    return this.h;
  }
  
  @Override
  public int getType() {
    // Matches the only type code that CommandMessageParser accepts.
    return 4105;
  }
  
  public String h() {
    return this.i;
  }
  
  @Override
  public String toString() {
    // Prints d, e, f, g, i and h after decoded labels; b and c are not included.
    return StringDecryptor._se_v1("").intern() + this.d + "" + StringDecryptor._se_v1("").intern() + this.e + "" + StringDecryptor._se_v1("").intern() + this.f + "" + StringDecryptor._se_v1("").intern() + this.g + "" + StringDecryptor._se_v1("").intern() + this.i + "" + StringDecryptor._se_v1("").intern() + this.h + "";
  }
}
