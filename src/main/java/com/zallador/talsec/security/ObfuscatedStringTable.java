package com.zallador.talsec.security;

public final class ObfuscatedStringTable {
    public static final String stringA = StringDecoder.decode("");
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
    public static final String[] stringArrayZ = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode(""))
    };
    public static final String[] stringArrayA = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode(""))
    };
    public static final String[] stringArrayB = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode(""))
    };
    public static final String[] stringArrayC = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] stringArrayD = { StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] stringArrayE = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] stringArrayF = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] stringArrayG = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] stringArrayH = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] stringArrayI = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
    public static final String[] stringArrayJ = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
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
    public static final String[] extraStrings = { StringDecoder.decode(StringDecoder.encode("")), StringDecoder.decode(StringDecoder.encode("")) };
}
