/*
 * A mutable holder whose getResult stays null until setResult stores a value.
 */
package feeds

/** What a feed's parser made of the provider's result. */
class HandlerResult<T> {
    private var data: T? = null

    fun setResult(result: T?) {
        data = result
    }

    fun getResult(): T? = data
}
