package com.zenvaria.toddlerlearning;

public class MyConstant {
    /**
     * The letter list in use: "CapsLetter", "SmallLetter" or "Numbers", the keys of
     * assets/letters.json. LetterCanvas compares it with ==, so it is only set from these literals.
     */
    public static String currentListKey = "CapsLetter";
}
