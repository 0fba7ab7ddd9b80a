/*
 * Builds ScannerOptions from nested builders on the stub ML Kit runtime and reads the result back
 * field by field. The first test checks that every value set reaches the built message, together
 * with each message's bitField0. The second checks that a message from r() keeps its values while
 * its builder goes on, and the third that setMode refuses null.
 */
package barcode.scanner

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e2_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ScannerOptionsTest {
    /**
     * Two different byte strings, so assertSame can tell which one ended up in each field.
     */
    private val mode = e2_2(byteArrayOf(1))
    private val label = e2_2(byteArrayOf(2))

    @Test
    fun composesScannerOptionsThroughTheBuilders() {
        val thresholds = ThresholdSet.newBuilder()
            .addThresholds(Thresholds.newBuilder().addFirstValue(0.1f).addSecondValue(0.2f).setFirstIndex(3))
            .addThresholds(Thresholds.newBuilder().addFirstValue(0.7f).setSecondIndex(4))
        val options = ScannerOptions.newBuilder()
            .setDetectorConfig(DetectorConfig.newBuilder().setMode(mode).setThresholdSet(thresholds))
            .setTrackingConfig(TrackingConfig.newBuilder().setPrimaryLabel(label).setSecondaryLabel(mode))
            .r() as ScannerOptions

        assertEquals(3, options.bitField0)
        val detector = options.detectorConfig
        assertEquals(34, detector.bitField0)
        assertSame(mode, detector.mode)
        // The thresholds list holds plain Objects, so each entry is cast back to Thresholds.
        val (first, second) = detector.thresholdSet.thresholds.map { it as Thresholds }
        assertEquals(listOf(listOf(0.1f), listOf(0.2f), 3, 0, 1), listOf(first.firstValues, first.secondValues, first.firstIndex, first.secondIndex, first.bitField0))
        assertEquals(listOf(listOf(0.7f), listOf<Float>(), 0, 4, 2), listOf(second.firstValues, second.secondValues, second.firstIndex, second.secondIndex, second.bitField0))
        val tracking = options.trackingConfig
        assertEquals(10, tracking.bitField0)
        assertSame(label, tracking.primaryLabel)
        assertSame(mode, tracking.secondaryLabel)
    }

    @Test
    fun builtMessageDoesNotChangeWhenItsBuilderGoesOn() {
        val builder = Thresholds.newBuilder().addFirstValue(0.1f)
        val built = builder.r() as Thresholds
        // The test expects these later changes to leave built exactly as it was.
        val later = builder.addFirstValue(0.2f).setFirstIndex(5).r() as Thresholds

        assertEquals(listOf(0.1f), built.firstValues)
        assertEquals(0, built.firstIndex)
        assertEquals(listOf(0.1f, 0.2f), later.firstValues)
        assertEquals(5, later.firstIndex)
    }

    /**
     * The builder is expected to throw NullPointerException for a null mode.
     */
    @Test(expected = NullPointerException::class)
    fun setModeRefusesNull() {
        DetectorConfig.newBuilder().setMode(null)
    }
}
