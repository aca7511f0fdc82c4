/*
 * Checks the outline SmoothCorners.path builds by turning it into a Region of pixels and probing
 * single points. The outline spans the whole box and its corners are cut. Smoothing moves the
 * point where it leaves the straight edge, and a zero radius leaves the full rectangle.
 */
package shapes

import android.app.Application
import android.graphics.RectF
import android.graphics.Region
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asAndroidPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics makes Path and Region real, so setPath rasterises the curve. The plain
 * Application keeps the manifest's application out of these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SmoothCornersTest {

    /**
     * Gives all four corners the same radius. setPath keeps only the path's pixels inside the clip
     * box, so contains() tells whether one pixel is covered.
     */
    private fun region(radius: Float, smoothing: Float, width: Int = 200, height: Int = 100): Region {
        val size = Size(width.toFloat(), height.toFloat())
        val path = SmoothCorners.path(size, radius, radius, radius, radius, smoothing).asAndroidPath()
        return Region().apply { setPath(path, Region(0, 0, width, height)) }
    }

    @Test
    fun outlineFillsTheBoxAndCutsTheCorners() {
        // With exact set to true, computeBounds measures the curve itself, so bounds touching all
        // four sides show the straight edges reach the box.
        val path = SmoothCorners.path(Size(200f, 100f), 30f, 30f, 30f, 30f, 0.6f).asAndroidPath()
        val bounds = RectF()
        path.computeBounds(bounds, true)
        assertEquals(0f, bounds.left, 0.01f)
        assertEquals(0f, bounds.top, 0.01f)
        assertEquals(200f, bounds.right, 0.01f)
        assertEquals(100f, bounds.bottom, 0.01f)
        val r = region(30f, 0.6f)
        assertTrue(r.contains(100, 50))
        // (1, 1) and (198, 98) lie within the 30 px top-left and bottom-right corners, so the cut
        // must leave them out.
        assertFalse(r.contains(1, 1))
        assertFalse(r.contains(198, 98))
    }

    @Test
    fun smoothingReachesFurtherAlongTheEdgeThanACircularCorner() {
        // 104 px along the top edge lies past a plain 100 px corner, on the straight edge, but
        // inside the smoothed curve's reach of 160 px, where the outline has already left the edge.
        assertTrue(region(100f, 0f, 400, 400).contains(104, 0))
        assertFalse(region(100f, 0.6f, 400, 400).contains(104, 0))
    }

    @Test
    fun zeroRadiusGivesTheFullRectangle() {
        assertTrue(region(0f, 0.6f).contains(0, 0))
        assertTrue(region(0f, 0.6f).contains(199, 99))
    }
}
