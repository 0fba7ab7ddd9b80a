/*
 * Plain JVM tests with no Robolectric runner that pin the arrays returned by the collection
 * extensions a and b: identity through assertSame, contents through assertArrayEquals, and element
 * type through componentType.
 */
package ad

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CollectionArraysTest {
    @Test
    fun aCopiesIntoANewArrayOrTheSharedEmptyOne() {
        assertSame(emptyList<Any>().a(), emptySet<Any>().a())
        assertArrayEquals(arrayOf<Any?>("x", 2), listOf("x", 2).a())
    }

    @Test
    fun bFillsALargerArrayInPlaceAndGrowsASmallerOne() {
        val room = arrayOf<String?>("old", "old", "old")
        assertSame(room, listOf("a", "b").b(room))
        assertEquals(listOf("a", "b", null), room.toList())

        val grown = listOf("a", "b").b(arrayOfNulls<String>(1))
        // componentType is the runtime element type of the returned array, which assertArrayEquals
        // does not check.
        assertEquals(String::class.java, grown.javaClass.componentType)
        assertArrayEquals(arrayOf("a", "b"), grown)
    }
}
