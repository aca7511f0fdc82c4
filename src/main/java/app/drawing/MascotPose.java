/*
 * Stores a pose as 31 public final floats that are set once and never change. The full constructor
 * assigns every field directly. The masked constructor swaps chosen arguments for defaults and
 * then delegates to the full one. copy builds a new pose that can differ only in lookX, lookY,
 * eyeSX, lagL and lagR. equals, hashCode and toString walk the fields in declaration order, so two
 * poses compare by value, and a new field must be added to all three methods and to both
 * constructors.
 */
package app.drawing;

import app.sourceimport.HashUtils;

/**
 * Full mascot pose. Immutable value object.
 */
public final class MascotPose {
    /**
     * Fields are declared in the same order as the full constructor's parameters and as equals,
     * hashCode and toString visit them; keeping that order aligned makes a missed field easy to
     * spot.
     */
    public final float x;
    public final float jump;
    public final float rot;
    public final float y;
    public final float sx;
    public final float sy;
    public final float yaw;
    public final float pitch;
    public final float lean;
    public final float armL;
    public final float armR;
    public final float bendL;
    public final float bendR;
    public final float legL;
    public final float legR;
    public final float lookX;
    public final float lookY;
    public final float eyeS;
    public final float eyeSX;
    public final float eyeSY;
    public final float happy;
    public final float smile;
    public final float sad;
    public final float open;
    public final float grin;
    public final float lid;
    public final float frontR;
    public final float frontL;
    /**
     * inL has no inR counterpart field; in its place equals compares a constant 0.0F pair,
     * hashCode mixes a constant 0.0F and toString prints inR=0.0.
     */
    public final float inL;
    /**
     * The masked constructor always sets lagL and lagR to 0f, so other values for them arrive only
     * through the full constructor or copy.
     */
    public final float lagL;
    public final float lagR;

    /**
     * Stores all 31 arguments as given, with no range checks; NaN and -0f are kept as they are,
     * and equals then treats NaN as equal to NaN but -0f as different from 0f.
     */
    public MascotPose(float x, float jump, float rot, float y, float sx, float sy, float yaw, float pitch,
                      float lean, float armL, float armR, float bendL, float bendR, float legL, float legR,
                      float lookX, float lookY, float eyeS, float eyeSX, float eyeSY, float happy, float smile,
                      float sad, float open, float grin, float lid, float frontR, float frontL, float inL,
                      float lagL, float lagR) {
        this.x = x; this.jump = jump; this.rot = rot; this.y = y;
        this.sx = sx; this.sy = sy; this.yaw = yaw; this.pitch = pitch;
        this.lean = lean; this.armL = armL; this.armR = armR;
        this.bendL = bendL; this.bendR = bendR; this.legL = legL; this.legR = legR;
        this.lookX = lookX; this.lookY = lookY; this.eyeS = eyeS; this.eyeSX = eyeSX; this.eyeSY = eyeSY;
        this.happy = happy; this.smile = smile; this.sad = sad; this.open = open;
        this.grin = grin; this.lid = lid; this.frontR = frontR; this.frontL = frontL;
        this.inL = inL; this.lagL = lagL; this.lagR = lagR;
    }

    /** Copy with selected fields replaced; a set mask bit keeps the original value instead. */
    public static MascotPose copy(MascotPose o, float lookX, float lookY,
                                  float eyeSX, float lagL, float lagR, int mask) {
        // The other 26 fields are copied from o unchanged. Example: with mask 0x8000 the result
        // keeps o.lookX but takes the passed lookY, eyeSX, lagL and lagR. 0x80000000 is the int
        // sign bit, so any mask that keeps lagR is negative and must be tested with & as here, not
        // with a sign or size comparison.
        return new MascotPose(
                o.x, o.jump, o.rot, o.y,
                o.sx, o.sy, o.yaw, o.pitch, o.lean, o.armL, o.armR,
                o.bendL, o.bendR,
                o.legL, o.legR,
                ((mask & 0x8000) != 0 ? o.lookX : lookX), ((mask & 0x10000) != 0 ? o.lookY : lookY),
                o.eyeS,
                ((mask & 0x40000) != 0 ? o.eyeSX : eyeSX), o.eyeSY,
                o.happy,
                o.smile,
                o.sad,
                o.open,
                o.grin,
                o.lid,
                o.frontR,
                o.frontL,
                o.inL,
                ((mask & 0x40000000) != 0 ? o.lagL : lagL),
                ((mask & 0x80000000) != 0 ? o.lagR : lagR));
    }

    /**
     * Compares every field with Float.compare rather than ==, so NaN matches NaN and 0f does not
     * match -0f.
     */
    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        // Also returns false for null; because the class is final, no subclass can make this
        // instanceof test asymmetric.
        if (!(o instanceof MascotPose)) return false;
        MascotPose p = (MascotPose) o;
        // Stops at the first differing field; the constant Float.compare(0.0F, 0.0F) term always
        // holds and never changes the result.
        return Float.compare(x, p.x) == 0
                && Float.compare(jump, p.jump) == 0 && Float.compare(rot, p.rot) == 0
                && Float.compare(y, p.y) == 0 && Float.compare(sx, p.sx) == 0
                && Float.compare(sy, p.sy) == 0 && Float.compare(yaw, p.yaw) == 0
                && Float.compare(pitch, p.pitch) == 0 && Float.compare(lean, p.lean) == 0
                && Float.compare(armL, p.armL) == 0 && Float.compare(armR, p.armR) == 0
                && Float.compare(bendL, p.bendL) == 0 && Float.compare(bendR, p.bendR) == 0
                && Float.compare(legL, p.legL) == 0 && Float.compare(legR, p.legR) == 0
                && Float.compare(lookX, p.lookX) == 0 && Float.compare(lookY, p.lookY) == 0
                && Float.compare(eyeS, p.eyeS) == 0 && Float.compare(eyeSX, p.eyeSX) == 0
                && Float.compare(eyeSY, p.eyeSY) == 0
                && Float.compare(happy, p.happy) == 0 && Float.compare(smile, p.smile) == 0
                && Float.compare(sad, p.sad) == 0
                && Float.compare(open, p.open) == 0 && Float.compare(grin, p.grin) == 0
                && Float.compare(lid, p.lid) == 0
                && Float.compare(frontR, p.frontR) == 0 && Float.compare(frontL, p.frontL) == 0
                && Float.compare(inL, p.inL) == 0 && Float.compare(0.0F, 0.0F) == 0
                && Float.compare(lagL, p.lagL) == 0 && Float.compare(lagR, p.lagR) == 0;
    }

    /**
     * Seeds h with x's Float.hashCode times 31 and threads h through HashUtils.mix for each later
     * field in declaration order. It then adds lagR's Float.hashCode at the end without mixing it,
     * so reordering these steps changes every hash.
     */
    @Override public final int hashCode() {
        int h = Float.hashCode(x) * 31;
        h = HashUtils.mix(jump, h, 31);
        h = HashUtils.mix(rot, h, 31); h = HashUtils.mix(y, h, 31);
        h = HashUtils.mix(sx, h, 31); h = HashUtils.mix(sy, h, 31);
        h = HashUtils.mix(yaw, h, 31); h = HashUtils.mix(pitch, h, 31);
        h = HashUtils.mix(lean, h, 31); h = HashUtils.mix(armL, h, 31);
        h = HashUtils.mix(armR, h, 31); h = HashUtils.mix(bendL, h, 31);
        h = HashUtils.mix(bendR, h, 31); h = HashUtils.mix(legL, h, 31);
        h = HashUtils.mix(legR, h, 31); h = HashUtils.mix(lookX, h, 31);
        h = HashUtils.mix(lookY, h, 31); h = HashUtils.mix(eyeS, h, 31);
        h = HashUtils.mix(eyeSX, h, 31); h = HashUtils.mix(eyeSY, h, 31);
        h = HashUtils.mix(happy, h, 31); h = HashUtils.mix(smile, h, 31);
        h = HashUtils.mix(sad, h, 31); h = HashUtils.mix(open, h, 31);
        h = HashUtils.mix(grin, h, 31); h = HashUtils.mix(lid, h, 31);
        h = HashUtils.mix(frontR, h, 31); h = HashUtils.mix(frontL, h, 31);
        // Mixes inL first and then a constant 0.0F, the same slot where equals holds its constant
        // comparison.
        h = HashUtils.mix(0.0F, HashUtils.mix(inL, h, 31), 31);
        h = HashUtils.mix(lagL, h, 31);
        return Float.hashCode(lagR) + h;
    }

    /**
     * Prints fields in declaration order, but labels open as o and inserts a fixed inR=0.0 entry
     * after inL, so the printed keys do not map one to one onto field names.
     */
    @Override public final String toString() {
        return "MascotPose(x=" + x + ", jump=" + jump + ", rot=" + rot + ", y=" + y + ", sx=" + sx
                + ", sy=" + sy + ", yaw=" + yaw + ", pitch=" + pitch + ", lean=" + lean
                + ", armL=" + armL + ", armR=" + armR + ", bendL=" + bendL + ", bendR=" + bendR
                + ", legL=" + legL + ", legR=" + legR + ", lookX=" + lookX + ", lookY=" + lookY
                + ", eyeS=" + eyeS + ", eyeSX=" + eyeSX + ", eyeSY=" + eyeSY
                + ", happy=" + happy + ", smile=" + smile + ", sad=" + sad + ", o=" + open
                + ", grin=" + grin + ", lid=" + lid + ", frontR=" + frontR + ", frontL=" + frontL
                + ", inL=" + inL + ", inR=0.0, lagL=" + lagL + ", lagR=" + lagR + ")";
    }

    /** Constructor with defaults: a set mask bit replaces the parameter with its default, 0 except
     *  bendL (bit 0x800 => 10f), eyeS (bit 0x20000 => 1f) and smile (bit 0x200000 => 1f).
     *  eyeSX is always 1f, lagL and lagR always 0f.
     *  bits: 1=x,2=jump,8=y,0x800=bendL,0x2000=legL,0x4000=legR,0x8000=lookX,0x10000=lookY,
     *  0x20000=eyeS,0x100000=happy,0x200000=smile,0x400000=sad,0x800000=o,
     *  0x1000000=grin,0x2000000=lid,0x4000000=frontR,0x8000000=frontL,0x10000000=inL. */
    public MascotPose(float x, float jump, float rot, float y, float sx, float sy, float yaw, float pitch,
                      float lean, float armL, float armR, float bendL, float bendR, float legL, float legR,
                      float lookX, float lookY, float eyeS, float eyeSY, float happy, float smile,
                      float sad, float open, float grin, float lid, float frontR, float frontL, float inL,
                      int mask) {
        // Example: mask 0x20800 sets bits 0x800 and 0x20000, which gives bendL 10f and eyeS 1f
        // while every other argument passes through. Bits that are not listed, such as 4 for rot,
        // are ignored, and mask 0 passes every argument through unchanged.
        this((mask & 1) != 0 ? 0f : x, (mask & 2) != 0 ? 0f : jump, rot,
                (mask & 8) != 0 ? 0f : y, sx, sy, yaw, pitch, lean, armL, armR,
                (mask & 0x800) != 0 ? 10f : bendL, bendR,
                (mask & 0x2000) != 0 ? 0f : legL, (mask & 0x4000) != 0 ? 0f : legR,
                (mask & 0x8000) != 0 ? 0f : lookX, (mask & 0x10000) != 0 ? 0f : lookY,
                (mask & 0x20000) != 0 ? 1f : eyeS, 1f, eyeSY,
                (mask & 0x100000) != 0 ? 0f : happy, (mask & 0x200000) != 0 ? 1f : smile,
                (mask & 0x400000) != 0 ? 0f : sad, (mask & 0x800000) != 0 ? 0f : open,
                (mask & 0x1000000) != 0 ? 0f : grin, (mask & 0x2000000) != 0 ? 0f : lid,
                (mask & 0x4000000) != 0 ? 0f : frontR, (mask & 0x8000000) != 0 ? 0f : frontL,
                (mask & 0x10000000) != 0 ? 0f : inL, 0f, 0f);
    }
}
