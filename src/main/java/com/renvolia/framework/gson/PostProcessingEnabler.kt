/*
 * A Gson TypeAdapterFactory that wraps the adapter Gson would otherwise choose for every type.
 * Writing is unchanged; after reading, it calls gsonPostProcess on any result that is
 * PostProcessable. It takes effect only once it is registered on the GsonBuilder.
 */
package com.renvolia.framework.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/** Lets each object that Gson reads and that is PostProcessable finish itself once read. */
class PostProcessingEnabler : TypeAdapterFactory {

    interface PostProcessable {
        fun gsonPostProcess()
    }

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // getDelegateAdapter skips this factory, so the wrapper never wraps itself.
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T =
                delegate.read(reader).also { (it as? PostProcessable)?.gsonPostProcess() }
        }
    }
}
