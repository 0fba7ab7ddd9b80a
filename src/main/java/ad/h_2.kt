/*
 * Copies a collection's elements into arrays, taking size only as a first guess and reading the
 * iterator until it runs out. a() always fills a new array of exactly the elements read. b() fills
 * the caller's array when it is large enough, or else allocates one with the same runtime
 * component type. If the collection changes size while it is being copied, either function grows
 * its array by about half or trims it, so the result matches what was actually iterated.
 */
@file:JvmName("h_2")

package ad

private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

fun Collection<*>.a(): Array<Any?> {
  val size = size
  if (size != 0) {
    val iterator = iterator()
    if (iterator.hasNext()) {
      var result = arrayOfNulls<Any>(size)
      var index = 0
      while (true) {
        result[index++] = iterator.next()
        // The array is full. Example: size 4 and five elements gives newSize (4*3+1) ushr 1 = 6,
        // then copyOf(5) after the fifth element.
        if (index >= result.size) {
          if (!iterator.hasNext()) {
            return result
          }
          // The collection grew while iterating: enlarge by about half.
          var newSize = index * 3 + 1 ushr 1
          // If index*3+1 overflows, newSize is no longer above index, so a fixed ceiling is used,
          // and OutOfMemoryError is thrown once index reaches it.
          if (newSize <= index) {
            newSize = 2147483645
            if (index >= 2147483645) {
              throw OutOfMemoryError()
            }
          }
          result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
          return result.copyOf(index)
        }
      }
    }
  }
  return EMPTY_ARRAY
}

fun <T> Collection<T>.b(array: Array<T?>): Array<T?> {
  if (size == 0) {
    if (array.isNotEmpty()) {
      // A null right after the last element marks where the contents end.
      array[0] = null
    }
    return array
  }
  val iterator = iterator()
  if (!iterator.hasNext()) {
    if (array.isNotEmpty()) {
      array[0] = null
    }
    return array
  }
  @Suppress("UNCHECKED_CAST")
  var replacement =
    if (size <= array.size) {
      array
    } else {
      // Reflection keeps the caller's runtime component type, so the unchecked cast holds.
      java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    }
  var index = 0
  while (true) {
    replacement[index++] = iterator.next()
    if (index >= replacement.size) {
      if (!iterator.hasNext()) {
        return replacement
      }
      // The collection grew while iterating: enlarge by about half.
      var newSize = index * 3 + 1 ushr 1
      if (newSize <= index) {
        newSize = 2147483645
        if (index >= 2147483645) {
          throw OutOfMemoryError()
        }
      }
      replacement = replacement.copyOf(newSize)
    } else if (!iterator.hasNext()) {
      // If the caller's array had spare room, a null is placed after the last element and that
      // array is returned instead of a trimmed copy.
      if (replacement === array) {
        array[index] = null
        return array
      }
      return replacement.copyOf(index)
    }
  }
}
