/*
 * Fold step that joins element strings with ", ", adding no separator while the accumulator is
 * still empty.
 */
package app.context

import kotlin.coroutines.CoroutineContext.Element

object ElementFormatter : Function2<String, Element, String> {
    override fun invoke(acc: String, element: Element): String =
        if (acc.isEmpty()) element.toString() else "$acc, $element"
}
