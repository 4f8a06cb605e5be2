/*
 * Converts AnalyticsEvent to and from a JSON object with the keys id, category, level, params and
 * customParams. fromJson accepts the keys in any order, holding each in a nullable local, and
 * builds the event only after the object closes, so a required field that is absent fails there.
 * toJson writes all five keys in a fixed order. The timestamp is never part of the JSON.
 */
package com.ad.core.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class AnalyticsEventJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnalyticsEvent>() {
  /**
   * The order of these names fixes the indices that selectName returns, which the when branches in
   * fromJson match on; reordering them would route values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "category", "level",
      "params", "customParams")

  /**
   * Shared by id and category, which are both plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val levelAdapter: JsonAdapter<AnalyticsLevel> = moshi.adapter(AnalyticsLevel::class.java,
      emptySet(), "level")

  private val paramsAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(),
      "params")

  /**
   * The only field whose JSON null is accepted rather than rejected.
   */
  private val customParamsAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(),
      "customParams")

  override fun fromJson(reader: JsonReader): AnalyticsEvent {
    var id: String? = null
    var category: String? = null
    var level: AnalyticsLevel? = null
    var params: Map<String, Any>? = null
    var customParams: Map<String, Any>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key throws here at once, while an absent key is
        // reported later by missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        2 -> level = levelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level",
            reader)
        3 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
            reader)
        // If a key appears twice, each branch simply overwrites its local, so the last value wins.
        4 -> customParams = customParamsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example {"id":"a","category":"b","level":...} with no params throws missingProperty for
    // params, even though the other three are set.
    return AnalyticsEvent(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        category = category ?: throw Util.missingProperty("category", "category", reader),
        level = level ?: throw Util.missingProperty("level", "level", reader),
        params = params ?: throw Util.missingProperty("params", "params", reader),
        customParams = customParams
    )
  }

  override fun toJson(writer: JsonWriter, value: AnalyticsEvent?) {
    // A null event is rejected here; wrapping the adapter with nullSafe writes JSON null instead.
    value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("category")
    stringAdapter.toJson(writer, value.category)
    writer.name("level")
    levelAdapter.toJson(writer, value.level)
    writer.name("params")
    paramsAdapter.toJson(writer, value.params)
    writer.name("customParams")
    // The name is written even when customParams is null; the null value itself is handed to the
    // map adapter.
    customParamsAdapter.toJson(writer, value.customParams)
    writer.endObject()
  }

  /**
   * 36 is only the builder's starting capacity.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AnalyticsEvent").append(')')
  }
}
