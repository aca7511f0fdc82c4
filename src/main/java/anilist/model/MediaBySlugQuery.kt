package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * The characters of the anime that best matches [search], [perPage] of them, main roles first; their Japanese
 * voice actors only when [withVoiceActors] is set (AniListRemoteSource.fetchCharacters).
 */
data class MediaBySlugQuery(
  val search: String,
  val perPage: Int,
  val withVoiceActors: Boolean,
) : Query<MediaBySlugQuery.Data> {
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "145e1c3811a8e06f81dfe6e9e68f13ae9c67ab902d8c42f57e9b238f8ff5fe8d"

  override fun document(): String =
    "query MediaBySlug(\$search: String, \$perPage: Int, \$withVoiceActors: Boolean!) { Media(search: \$search, type: ANIME) { characters(perPage: \$perPage, sort: [ROLE, RELEVANCE]) { edges { role node { id name { full native } image { large } } voiceActors(language: JAPANESE) @include(if: \$withVoiceActors) { id name { full native } } } } } }"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("search")
    StringAdapter.toJson(writer, customScalarAdapters, search)
    writer.name("perPage")
    IntAdapter.toJson(writer, customScalarAdapters, perPage)
    writer.name("withVoiceActors")
    BooleanAdapter.toJson(writer, customScalarAdapters, withVoiceActors)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "MediaBySlug"

  data class Data(val media: Media?) : Query.Data

  data class Media(val characters: Characters?)

  data class Characters(val edges: List<Edge?>?)

  data class Edge(val role: String?, val node: Character?, val voiceActors: List<Person?>?)

  /** A character, or (in voiceActors) a voice actor: an id and a name; characters also carry an image. */
  data class Character(val id: Int, val name: Name?, val image: String?)

  data class Person(val id: Int, val name: Name?)

  data class Name(val full: String?, val native: String?)

  object DataAdapter : Adapter<Data> {
    private val NAMES = listOf("Media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
      var media: Media? = null
      while (reader.selectName(NAMES) == 0) {
        media = MediaAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
      }
      return Data(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
      writer.name("Media")
      MediaAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.media)
    }
  }

  object MediaAdapter : Adapter<Media> {
    private val NAMES = listOf("characters")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Media {
      var characters: Characters? = null
      while (reader.selectName(NAMES) == 0) {
        characters = CharactersAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
      }
      return Media(characters)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Media) {
      writer.name("characters")
      CharactersAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.characters)
    }
  }

  object CharactersAdapter : Adapter<Characters> {
    private val NAMES = listOf("edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Characters {
      var edges: List<Edge?>? = null
      while (reader.selectName(NAMES) == 0) {
        edges = EdgeAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
      }
      return Characters(edges)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Characters) {
      writer.name("edges")
      EdgeAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.edges)
    }
  }

  object EdgeAdapter : Adapter<Edge> {
    private val NAMES = listOf("role", "node", "voiceActors")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Edge {
      var role: String? = null
      var node: Character? = null
      var voiceActors: List<Person?>? = null
      while (true) {
        when (reader.selectName(NAMES)) {
          0 -> role = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> node = CharacterAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
          2 -> voiceActors = PersonAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return Edge(role, node, voiceActors)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Edge) {
      writer.name("role")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.role)
      writer.name("node")
      CharacterAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.node)
      if (value.voiceActors != null) {
        writer.name("voiceActors")
        PersonAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.voiceActors)
      }
    }
  }

  object CharacterAdapter : Adapter<Character> {
    private val NAMES = listOf("id", "name", "image")
    private val IMAGE_NAMES = listOf("large")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Character {
      var id: Int? = null
      var name: Name? = null
      var image: String? = null
      while (true) {
        when (reader.selectName(NAMES)) {
          0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = NameAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
          2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            // image { large }: only the large URL is kept.
            reader.beginObject()
            while (reader.selectName(IMAGE_NAMES) == 0) image = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            reader.endObject()
          }
          else -> break
        }
      }
      return Character(id ?: missingField(reader, "id"), name, image)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Character) {
      writer.name("id")
      IntAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("name")
      NameAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.name)
      writer.name("image")
      writer.beginObject()
      writer.name("large")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.image)
      writer.endObject()
    }
  }

  object PersonAdapter : Adapter<Person> {
    private val NAMES = listOf("id", "name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Person {
      var id: Int? = null
      var name: Name? = null
      while (true) {
        when (reader.selectName(NAMES)) {
          0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = NameAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return Person(id ?: missingField(reader, "id"), name)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Person) {
      writer.name("id")
      IntAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("name")
      NameAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.name)
    }
  }

  object NameAdapter : Adapter<Name> {
    private val NAMES = listOf("full", "native")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Name {
      var full: String? = null
      var native: String? = null
      while (true) {
        when (reader.selectName(NAMES)) {
          0 -> full = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> native = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return Name(full, native)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Name) {
      writer.name("full")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.full)
      writer.name("native")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.native)
    }
  }
}
