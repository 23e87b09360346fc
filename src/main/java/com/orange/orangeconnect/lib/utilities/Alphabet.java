/*
 * Supplies single-character strings on demand. There is one static method per lowercase letter
 * from a to z, one per digit from 1 to 9, and one for the hyphen, and each builds its string with
 * Character.toString on every call. There is no method for the digit 0 and none for uppercase
 * letters. The class holds no state and cannot be instantiated, so callers in this package only
 * combine the returned strings, for example by concatenation.
 */
package com.orange.orangeconnect.lib.utilities;

/**
 * Package-private, so only classes in this package can call these methods.
 */
final class Alphabet {
    /**
     * Private, so the class is used only through its static methods.
     */
    private Alphabet() {
        // Nothing to do
    }

    static String a() {
        return Character.toString('a');
    }
    static String b() {
        return Character.toString('b');
    }
    static String c() {
        return Character.toString('c');
    }
    static String d() {
        return Character.toString('d');
    }
    static String e() {
        return Character.toString('e');
    }
    static String f() {
        return Character.toString('f');
    }
    static String g() {
        return Character.toString('g');
    }
    static String h() {
        return Character.toString('h');
    }
    static String i() {
        return Character.toString('i');
    }
    static String j() {
        return Character.toString('j');
    }
    static String k() {
        return Character.toString('k');
    }
    static String l() {
        return Character.toString('l');
    }
    static String m() {
        return Character.toString('m');
    }
    static String n() {
        return Character.toString('n');
    }
    static String o() {
        return Character.toString('o');
    }
    static String p() {
        return Character.toString('p');
    }
    static String q() {
        return Character.toString('q');
    }
    static String r() {
        return Character.toString('r');
    }
    static String s() {
        return Character.toString('s');
    }
    static String t() {
        return Character.toString('t');
    }
    static String u() {
        return Character.toString('u');
    }
    static String v() {
        return Character.toString('v');
    }
    static String w() {
        return Character.toString('w');
    }
    static String x() {
        return Character.toString('x');
    }
    static String y() {
        return Character.toString('y');
    }
    static String z() {
        return Character.toString('z');
    }
    /**
     * Digit methods carry an n prefix because a Java identifier cannot start with a digit; n1
     * returns "1", while n returns the letter "n".
     */
    static String n1() {
        return Character.toString('1');
    }
    static String n2() {
        return Character.toString('2');
    }
    static String n3() {
        return Character.toString('3');
    }
    static String n4() {
        return Character.toString('4');
    }
    static String n5() {
        return Character.toString('5');
    }
    static String n6() {
        return Character.toString('6');
    }
    static String n7() {
        return Character.toString('7');
    }
    static String n8() {
        return Character.toString('8');
    }
    static String n9() {
        return Character.toString('9');
    }
    /**
     * Returns "-", the only character here that is neither a letter nor a digit.
     */
    static String cSep() {
        return Character.toString('-');
    }
}
