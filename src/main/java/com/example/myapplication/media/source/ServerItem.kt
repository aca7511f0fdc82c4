package com.example.myapplication.media.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An item of a Jellyfin/Emby library as the server's Items endpoints answer it: a movie, series or
 * episode, with its external ids ([providerIds]: "Tmdb", "Imdb", ...) and, for an episode, its
 * season ([parentIndexNumber]) and episode ([indexNumber]) number.
 */
@Serializable
data class ServerItem(
    @SerialName("Id") val id: String,
    @SerialName("Name") val name: String = "",
    @SerialName("Type") val type: String = "",
    @SerialName("ProductionYear") val productionYear: Int? = null,
    @SerialName("IndexNumber") val indexNumber: Int? = null,
    @SerialName("ParentIndexNumber") val parentIndexNumber: Int? = null,
    @SerialName("ProviderIds") val providerIds: Map<String, String> = emptyMap(),
)

/** A page of library items. */
@Serializable
data class ServerItemsResponse(
    @SerialName("Items") val items: List<ServerItem> = emptyList(),
)

/** One way to play an item, as the server's PlaybackInfo endpoint answers it. */
@Serializable
data class PersonalMediaSourceDto(
    @SerialName("Id") val id: String? = null,
    @SerialName("Container") val container: String? = null,
    @SerialName("SupportsDirectPlay") val supportsDirectPlay: Boolean = false,
    @SerialName("SupportsDirectStream") val supportsDirectStream: Boolean = false,
    @SerialName("DirectStreamUrl") val directStreamUrl: String? = null,
    @SerialName("SupportsTranscoding") val supportsTranscoding: Boolean = false,
    @SerialName("TranscodingUrl") val transcodingUrl: String? = null,
    @SerialName("RequiredHttpHeaders") val requiredHttpHeaders: Map<String, String> = emptyMap(),
)

/** The server's PlaybackInfo answer: the item's media sources and the play session. */
@Serializable
data class PersonalPlaybackInfoDto(
    @SerialName("MediaSources") val mediaSources: List<PersonalMediaSourceDto> = emptyList(),
    @SerialName("PlaySessionId") val playSessionId: String? = null,
)
