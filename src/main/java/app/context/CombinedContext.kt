/*
 * Immutable chain of coroutine context elements: each node holds one element and a left context,
 * and lookup, folding and key removal walk leftwards to the non-combined tail. Equality compares
 * size and membership, so node order does not matter.
 */
package app.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    val element: Element,
    val left: CoroutineContext
) : CoroutineContext,  Serializable {
    override operator fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun equals(other: Any?): Boolean = this === other ||
            other is CombinedContext && other.size == size && other.containsAll(this)

    // left 체인으로 연결된 요소의 개수를 반환합니다.
    private val size: Int get() {
        var cur = this
        // Counts the tail as one element, so two CombinedContext nodes ending in a single element
        // give 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    // context의 모든 요소가 이 컨텍스트에 포함되어 있으면 true를 반환합니다.
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (get(cur.element.key) != cur.element) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The tail is cast to Element, so a chain ending in any other non-combined context
                // throws ClassCastException here.
                next as Element
                return get(next.key) == next
            }
        }
    }


    override fun hashCode(): Int {
        return left.hashCode() + element.hashCode()
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returns this when nothing was removed further left, and collapses to the lone
            // element when left becomes empty, so no node wraps an empty context.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }
    override fun toString(): String = "[" + fold("", ElementFormatter) + "]"

}
