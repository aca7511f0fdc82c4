/*
 * Produces icon geometry on demand, selected by the constructor's index. Each Lazy field in
 * MarkerIcons and PathIcons wraps one instance, so invoke runs at most once per field. Most
 * indices parse a fixed path string with GaugeRenderer.parsePath. Index 5 computes star vertices,
 * 6 samples a tapering band along a cubic curve, 7 and 8 read SkyScene points, and 15 returns a
 * list of three paths, so the return type differs by index.
 */
package app.drawing;

import java.util.ArrayList;

import k2.b_2;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

public final class IconPathSupplier implements Function0 {
    /**
     * Picks the branch in invoke; the Lazy fields fix these numbers, so renumbering a case changes
     * which icon those fields receive.
     */
    public final int index;

    public IconPathSupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return GaugeRenderer.parsePath("M-67,-20 L-15,-20 C-15,1 -25,12 -33,15 L-49,15 C-57,12 -67,1 -67,-20 Z");
            case 1:
                return GaugeRenderer.parsePath("M-61,-11 C-59,1 -53,8 -45,11");
            case 2:
                return GaugeRenderer.parsePath("M-21,-11 C-23,1 -29,8 -37,11");
            case 3:
                return GaugeRenderer.parsePath("M-65,-12 Q-41,-6 -17,-12");
            case 4:
                return GaugeRenderer.parsePath("M0,-7 Q1.2,-1.2 7,0 Q1.2,1.2 0,7 Q-1.2,1.2 -7,0 Q-1.2,-1.2 0,-7 Z");
            case 5: {
                // Builds ten vertices alternating radius 15.5 (even i) and 6.8 (odd i), stepping
                // π/5 from -π/2: i=0 gives about (0, -15.5), and i=1 at -54° gives about (4.0,
                // -5.5).
                IntProgression range = RangesKt.until(0, 10);
                ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                IntIterator it = range.iterator();
                while (it.hasNext()) {
                    int i = it.nextInt();
                    float radius;
                    if (i % 2 == 1) {
                        radius = 6.8F;
                    } else {
                        radius = 15.5F;
                    }
                    float angle = -1.5707964F + i * 3.1415927F / 5;
                    float x = (float) Math.cos(angle) * radius;
                    float y = (float) Math.sin(angle) * radius;
                    // Packs x into the high 32 bits and y into the low 32 bits; the mask keeps y's
                    // sign extension out of the x half.
                    long packed = ((long) Float.floatToRawIntBits(x) << 32) | (Float.floatToRawIntBits(y) & 0xFFFFFFFFL);
                    result.add(new b_2(packed));
                }
                return GaugeRenderer.toPath(result);
            }
            case 6: {
                // These are the four control points of a cubic curve from (40,-74) to (50,-14),
                // packed with x high.
                long p0 = ((long) Float.floatToRawIntBits(40.0F) << 32) | (Float.floatToRawIntBits(-74.0F) & 0xFFFFFFFFL);
                long p1 = ((long) Float.floatToRawIntBits(43.0F) << 32) | (Float.floatToRawIntBits(-58.0F) & 0xFFFFFFFFL);
                long p2 = ((long) Float.floatToRawIntBits(47.0F) << 32) | (Float.floatToRawIntBits(-36.0F) & 0xFFFFFFFFL);
                long p3 = ((long) Float.floatToRawIntBits(50.0F) << 32) | (Float.floatToRawIntBits(-14.0F) & 0xFFFFFFFFL);
                // reading Palette.index initializes Palette
                int paletteIndex = Palette.index;
                ArrayList a = new ArrayList(21);
                ArrayList b = new ArrayList(21);
                // Takes 21 evenly spaced t values from 0 to 1 inclusive, in steps of 0.05.
                for (int i = 0; i <= 20; i++) {
                    float t = (float) i / 20;
                    float u = 1 - t;
                    // u³, 3u²t, 3ut² and t³ are the cubic Bernstein weights of p0 to p3 at
                    // parameter t.
                    long part0 = b_2.g(p0, u * u * u);
                    long part1 = b_2.g(p1, 3 * u * u * t);
                    long part2 = b_2.g(p2, 3 * u * t * t);
                    long part3 = b_2.g(p3, t * t * t);
                    long point = b_2.f(part0, part1);
                    point = b_2.f(point, part2);
                    point = b_2.f(point, part3);

                    // The weights 3u², 6ut and 3t² on the pairs (p1,p0), (p2,p1) and (p3,p2)
                    // follow the derivative of that cubic, giving the tangent at t.
                    long d1 = b_2.e(p1, p0);
                    long tan0 = b_2.g(d1, 3 * u * u);
                    long d2 = b_2.e(p2, p1);
                    tan0 = b_2.f(tan0, b_2.g(d2, 6 * u * t));
                    long d3 = b_2.e(p3, p2);
                    tan0 = b_2.f(tan0, b_2.g(d3, 3 * t * t));

                    float len = b_2.d(tan0);
                    Float lenBoxed = len;
                    // A length that is zero, negative or NaN fails len > 0 and is replaced by 1,
                    // so the divisions below never divide by zero.
                    if (!(len > 0.0F)) lenBoxed = null;
                    if (lenBoxed == null) lenBoxed = 1.0F;
                    len = lenBoxed;
                    // The half-width shrinks linearly from 15 at t=0 to 13.5 at t=1.
                    float width = (-3.0F * t + 30.0F) / 2;
                    // The low half holds the tangent's y and the high half its x, so the offset
                    // packed below is (-tangentY, tangentX)·width/len. That offset is
                    // perpendicular to the tangent and has length width.
                    float dx = Float.intBitsToFloat((int) (tan0 & 0xFFFFFFFFL));
                    float dy = Float.intBitsToFloat((int) (tan0 >> 32));
                    float ox = dx / len * -width;
                    float oy = dy / len * width;
                    long offset = ((long) Float.floatToRawIntBits(ox) << 32) | (Float.floatToRawIntBits(oy) & 0xFFFFFFFFL);
                    // The two results for each sample go to a and b, which each end with 21
                    // entries and are returned together as a Pair.
                    long leftPt = b_2.f(point, offset);
                    a.add(new b_2(leftPt));
                    long rightPt = b_2.e(point, offset);
                    b.add(new b_2(rightPt));
                }
                return new Pair(a, b);
            }
            case 7: {
                // Cases 7 and 8 return the SkyScene point at parameters 0.9 and 1.78, wrapped as
                // b_2.
                long p = SkyScene.instance.pointAt(0.9F);
                return new b_2(p);
            }
            case 8: {
                long p = SkyScene.instance.pointAt(1.78F);
                return new b_2(p);
            }
            case 9:
                return GaugeRenderer.parsePath("M-14,-12 L-14,34 C-30,34 -32,52 -16,52 L18,52 C32,52 30,34 14,34 L14,-12 Z");
            case 10:
                return GaugeRenderer.parsePath("M-15,-16 C-15,-38 19,-38 19,-16 C19,-2 3,0 3,15");
            case 11:
                return GaugeRenderer.parsePath("M0,14 C-26,-3 -16,-28 0,-14 C16,-28 26,-3 0,14 Z");
            case 12:
                return GaugeRenderer.parsePath("M-40,12 C-62,12 -64,-18 -42,-21 C-45,-45 -10,-52 0,-36 C10,-54 46,-46 43,-23 C66,-20 64,12 41,12 Z");
            case 13:
                return GaugeRenderer.parsePath("M-55,-62 L-44,-84 L44,-84 L55,-62 Z");
            case 14:
                return GaugeRenderer.parsePath("M-55,22 L-44,0 L44,0 L55,22 Z");
            case 15:
                // Returns a list of three parsed closed paths rather than a single path.
                return CollectionsKt.listOf(GaugeRenderer.parsePath("M38,160 C22,86 96,34 168,44 C240,30 286,92 272,156 C292,214 244,264 176,266 C112,280 50,254 46,206 C44,186 42,174 38,160 Z"), GaugeRenderer.parsePath("M30,140 C34,76 110,28 180,40 C250,44 290,104 270,168 C262,230 200,270 140,262 C70,262 24,210 30,140 Z"), GaugeRenderer.parsePath("M50,120 C70,60 150,26 214,48 C268,70 296,130 270,190 C250,244 180,272 120,258 C60,244 30,180 50,120 Z"));
            case 16:
                return GaugeRenderer.parsePath("M-13,5 Q0,-16 13,5");
            case 17:
                return GaugeRenderer.parsePath("M-14,6 Q0,-18 14,6");
            case 18:
                return GaugeRenderer.parsePath("M-10,0 Q0,10 10,0");
            case 19:
                return GaugeRenderer.parsePath("M-10,6 Q0,-6 10,6");
            case 20:
                return GaugeRenderer.parsePath("M-13,-2 Q0,0 13,-2 Q11,15 0,15 Q-11,15 -13,-2 Z");
            // Any index without its own case lands here, including 21, which MarkerIcons uses.
            default:
                return GaugeRenderer.parsePath("M-14,6 Q-18,-12 -2,-16");
        }
    }
}
