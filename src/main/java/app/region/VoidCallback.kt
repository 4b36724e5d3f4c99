/*
 * A single shared no-op callback that ignores its result, including null.
 */
package app.region

object VoidCallback : (Void?) -> Unit {
    override fun invoke(result: Void?) {
    }
}
