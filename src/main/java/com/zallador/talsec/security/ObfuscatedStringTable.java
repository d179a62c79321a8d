/*
 * Holds a fixed set of string constants and string arrays, each built during class initialization
 * by passing a literal through StringDecoder.encode and then StringDecoder.decode, except stringA,
 * which goes through decode alone. The JVM runs these initializers once, top to bottom in
 * declaration order, the first time any member of the class is touched, so every reader sees fully
 * built values. The values come as single strings, as flat arrays named by kind (setting values,
 * output values, hardware names, products, brands, manufacturers, models, devices, fingerprints),
 * and as NamedStringArray pairs that join a name with an optional array.
 */
package com.zallador.talsec.security;

/**
 * All fields are static and built in static initialization, so if any encode or decode call
 * throws, class initialization fails with ExceptionInInitializerError and every later access to
 * the class raises NoClassDefFoundError instead of retrying.
 */
public final class ObfuscatedStringTable {
    /**
     * Unlike every other entry here, this literal goes straight to decode without a prior encode
     * step, so its value depends only on how decode treats its input.
     */
    public static final String stringA = StringDecoder.decode("");
    /**
     * Entries stringB through stringY each take the encode-then-decode round trip and are
     * initialized in letter order, after stringA.
     */
    public static final String stringB = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringC = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringD = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringE = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringF = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringG = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringH = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringI = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringJ = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringK = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringL = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringM = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringN = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringO = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringP = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringQ = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringR = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringS = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringT = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringU = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringV = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringW = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringX = StringDecoder.decode(StringDecoder.encode(""));
    public static final String stringY = StringDecoder.decode(StringDecoder.encode(""));
    /**
     * Holds ten entries; final fixes only the array reference, not its elements, so a write to an
     * element from any caller is seen by every other reader of this shared array.
     */
    public static final String[] secureSettingValues = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode(""))
    };
    /**
     * Five entries; an index into this array must stay below 5, just as indexes into
     * secondOutputValues must stay below 8 and into thirdOutputValues below 3, or an
     * ArrayIndexOutOfBoundsException follows.
     */
    public static final String[] firstOutputValues = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode(""))
    };
    public static final String[] secondOutputValues = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode(""))
    };
    public static final String[] thirdOutputValues = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")) };
    /**
     * hardwareNames holds a single entry, products two and brands three, so a loop such as for
     * (String s : brands) runs three times; looping by length keeps callers correct if entries are
     * added.
     */
    public static final String[] hardwareNames = { StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] products = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] brands = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")) };
    /**
     * Nine manufacturer entries, followed by models and devices with seven each; these arrays are
     * built in this order after brands during class initialization.
     */
    public static final String[] manufacturers = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] models = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] devices = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
    /**
     * Four fingerprint entries, the last of the flat arrays before the named groups.
     */
    public static final String[] fingerprints = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
    /**
     * Eighteen NamedStringArray pairs: the first thirteen carry arrays with 1, 1, 1, 1, 1, 1, 3,
     * 2, 4, 3, 1, 4 and 5 strings, and the last five pass null as the array, so any code walking
     * this table must handle a null array for those five entries before iterating or reading its
     * length.
     */
    public static final NamedStringArray[] stringGroups = { new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")),
                    StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")),
                    StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")),
                    StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")),
                    StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")),
                    StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), new String[]{ StringDecoder.decode(StringDecoder.encode("")),
                    StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
                    StringDecoder.decode(StringDecoder.encode("")) }),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), null),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), null),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), null),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), null),
            new NamedStringArray(StringDecoder.decode(StringDecoder.encode("")), null)
    };
    /**
     * Two trailing strings, initialized last, after every stringGroups entry has been built.
     */
    public static final String[] extraStrings = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
}
