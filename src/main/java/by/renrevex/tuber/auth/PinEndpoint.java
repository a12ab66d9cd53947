package by.renrevex.tuber.auth;

/** Builds the validation URL from XOR-encoded segments. */
public final class PinEndpoint {
    private PinEndpoint() {}

    private static final int[] SEG_ORDER = new int[]{0, 1, 2, 3, 4};
    private static final int[] SEG_KEYS = new int[]{0x5A, 0xA3, 0x17, 0xC9, 0x4F};
    private static final byte[][] SEG_DATA = new byte[][]{
            { 63, 58, 53, 8, 0, 80, 66, 75 },
            { -36, -35, -53, -22, -4, -1, -1, -16, -100, -111, -126, -56 },
            { 80, 88, 83, 102, 45, 111, 119, 103, 93, 75 },
            { -6, -17, -30, -103 },
            { 81, 65, 93, 98, 121, 98, 118, 34 }
    };
    private static final byte[][] DECOY = new byte[][]{
            { 0x78, 0x6F, 0x72, 0x70, 0x75, 0x73, 0x74 },
            { 0x37, 0x37, 0x37, 0x37, 0x37, 0x37, 0x37 }
    };

    /**
     * Each output char is a data byte XORed with a key from its segment's base, its index j and
     * its segment number s. For s=0, j=1: 0x5A ^ 20 ^ 0 = 0x4E.
     */
    public static String getUrl() {
        touchDecoy();
        // The segment lengths add up to 42 chars. Together they must stay within 64, or the loop
        // overruns this buffer.
        char[] out = new char[64];
        int pos = 0;
        for (int i = 0; i < SEG_ORDER.length; i++) {
            int s = SEG_ORDER[i];
            byte[] d = SEG_DATA[s];
            int base = SEG_KEYS[s];
            for (int j = 0; j < d.length; j++) {
                int k = (base ^ ((j * 7 + 13) & 0xFF) ^ ((s * 31) & 0xFF)) & 0xFF;
                out[pos++] = (char) ((d[j] & 0xFF) ^ k);
            }
        }
        return new String(out, 0, pos);
    }

    private static void touchDecoy() {
        int acc = 0;
        for (int i = 0; i < DECOY.length; i++) {
            for (int j = 0; j < DECOY[i].length; j++) {
                acc += (DECOY[i][j] ^ SEG_KEYS[i % SEG_KEYS.length]);
            }
        }
        if (acc == 0xFFFFFF) throw new IllegalStateException();
    }
}
