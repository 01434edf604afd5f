package unnamed

/** kotlin.collections helpers. */
object CollectionUtils {
    /** A collection's size, or 10 for another iterable (kotlin's collectionSizeOrDefault). */
    @JvmStatic
    fun sizeOrDefault(iterable: Iterable<*>): Int = if (iterable is Collection<*>) iterable.size else 10
}
