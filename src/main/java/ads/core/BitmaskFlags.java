/*
 * Splits an integer into fourteen boolean fields, one per bit from 0 to 13, all computed once in
 * the constructor and kept next to the raw value.
 */
package ads.core;

public class BitmaskFlags {
    /**
     * LARGE has only bit 12 set (4096 = 1 << 12) and SMALL has only bit 6 set (64 = 1 << 6).
     */
    public static final BitmaskFlags LARGE = new BitmaskFlags(4096);
    public static final BitmaskFlags SMALL = new BitmaskFlags(64);

    public final boolean bit0;
    public final boolean bit1;
    public final boolean bit10;
    public final boolean bit11;
    public final boolean bit12;
    public final boolean bit13;
    public final boolean bit2;
    public final boolean bit3;
    public final boolean bit4;
    public final boolean bit5;
    public final boolean bit6;
    public final boolean bit7;
    public final boolean bit8;
    public final boolean bit9;
    public final int value;

    public BitmaskFlags(int value) {
        this.value = value;
        this.bit0 = (value & 1) == 1;
        this.bit1 = (value & 2) == 2;
        this.bit2 = (value & 4) == 4;
        this.bit3 = (value & 8) == 8;
        this.bit4 = (value & 16) == 16;
        this.bit5 = (value & 32) == 32;
        this.bit6 = (value & 64) == 64;
        this.bit7 = (value & 128) == 128;
        this.bit8 = (value & 256) == 256;
        this.bit9 = (value & 512) == 512;
        this.bit10 = (value & 1024) == 1024;
        this.bit11 = (value & 2048) == 2048;
        this.bit12 = (value & 4096) == 4096;
        // Bits above 13 stay in value but get no field, so 16384 leaves every bit field false
        // while getValue() still returns 16384.
        this.bit13 = (value & 8192) == 8192;
    }

    public static BitmaskFlags fromValue(int value) {
        return new BitmaskFlags(value);
    }

    public int getValue() {
        return value;
    }

}
