package com.obleno.core.analytics.internal.model.request

import yd.h_2
import yd.m_2
import yd.r
import yd.u_2

import zd.b_2

internal class EndpointUserJsonAdapter(moshi: u_2) : h_2<EndpointUser>() {
    private val options: m_2.b_2 = m_2.b_2.a("UserId")
    private val stringAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "userId")

    override fun b(reader: m_2): EndpointUser {
        reader.c()
        var userId: String? = null
        while (reader.h()) {
            when (reader.w0(options)) {
                -1 -> {
                    reader.I0()
                    reader.J0()
                }
                0 -> {
                    // An explicit null UserId throws at once instead of waiting for the end of the
                    // object.
                    userId = stringAdapter.b(reader) ?: throw b_2.u("userId", "UserId", reader)
                }
            }
        }
        reader.g()
        // Reaching the end of the object without any UserId key throws. If the key repeats, the
        // last value is used.
        return EndpointUser(userId ?: throw b_2.m("userId", "UserId", reader))
    }

    override fun g(writer: r, value: EndpointUser?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.p("UserId")
        // Unknown keys are skipped on read, and only UserId is written.
        stringAdapter.g(writer, value.userId)
        writer.h()
    }

    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("EndpointUser").append(')') }
}
